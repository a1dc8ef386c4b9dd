/*
 * Holds a list of client records. Each record is a Responsedataclient with public string fields,
 * set through one of two constructors, and the outer class only wraps that list.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.util.ArrayList;
import java.util.List;

public class Clientdetail {



    /**
     * Static nested, so it can be created without an outer Clientdetail instance.
     */
    public static class Responsedataclient{
        public String gst_num;
        public String phone;
        public String name;
        public String uid;
        public String id;
        public String tax_type;
        public String Client_Type;
        public String Return_Ltype;
        public String Return_Ldate;
        public String Return_Rtype;
        public String Return_Rdate;
        public String Return_Lprd;
        public String Return_Rprd;

        /**
         * The short form sets only GST number, phone and name. Every other field stays null,
         * including uid, id and all return fields.
         */
        public Responsedataclient(String gst_num, String phone, String name) {
            this.gst_num = gst_num;
            this.phone = phone;
            this.name = name;
        }

        public String getName() {
            return name;
        }


        /**
         * Parameter order differs from the field order: leftPeriod fills Return_Lprd, leftType
         * fills Return_Ltype, leftDate fills Return_Ldate, rightPeriod fills Return_Rprd, rightType
         * fills Return_Rtype and rightDate fills Return_Rdate, so callers must pass values in this
         * parameter order.
         */
        public Responsedataclient(String uid,String gst_num, String phone,String ttype,String id, String name,String ctype,String leftPeriod,String leftType ,String leftDate,String rightPeriod,String rightType,String rightDate) {
            this.gst_num = gst_num;
            this.uid=uid;
            this.phone = phone;
            this.name = name;
            tax_type=ttype;
            this.id=id;
            Return_Lprd=leftPeriod;
            Return_Ltype=leftType;
            Return_Ldate=leftDate;
            Return_Rtype=rightType;
            Return_Rdate=rightDate;
            Return_Rprd=rightPeriod;
            // Client_Type comes from ctype, the seventh parameter, which sits ahead of the left
            // and right return values.
            Client_Type=ctype;

        }
    }



    /**
     * Initialized to an empty list, so it can be iterated directly unless someone reassigns it.
     */
    public List<Responsedataclient> status=new ArrayList<>();

}
