package com.belvevex.gstcalculator.gst.ca.Model;

public class Responsedataclientoff{


        public String gst_num;
        public String phone;
        public String name;
        public String uid;
        public String id;
        public String tax_type;
        public String Return_Ltype;
        public String Return_Ldate;
        public String Return_Rtype;
        public String Return_Rdate;
        public String Return_Lprd;
        public String Return_Rprd;
        public String Client_Type;
        public String address;







        /**
         * The order is period, then type, then date for each side (leftPeriod, leftType, leftDate
         * for left; rightPeriod, rightType, rightDate for right), with ctype and addr last;
         * Responsedataclient takes ctype earlier and type before period.
         */
        public Responsedataclientoff(String uid,String gst_num, String phone,String tax_type,String id, String name,String leftPeriod,String leftType,String leftDate,String rightPeriod,String rightType,String rightDate,String ctype,String addr) {
            this.gst_num = gst_num;
            this.uid=uid;
            this.phone = phone;
            this.name = name;
            this.tax_type=tax_type;
            this.id=id;
            Return_Ltype=leftType;
            Return_Lprd=leftPeriod;
            Return_Ldate=leftDate;
            Return_Rtype=rightType;
            Return_Rdate=rightDate;
            Return_Rprd=rightPeriod;
            Client_Type=ctype;
            address=addr;

        }

    }
