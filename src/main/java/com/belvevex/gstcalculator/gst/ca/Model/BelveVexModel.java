/*
 * Plain data holder made of public string fields and a nested address record. Nothing here checks
 * or converts values, so the code that fills it decides their format.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.util.ArrayList;

public class BelveVexModel {

    public String status;
    public String center;
    public Pradr_data  pradr;
    public String center_cd;
    public String cancellationDate;
    public String registrationDate;
    public String state;
    public String tradename;
    public String state_cd;
    public String constitution;
    /**
     * Starts as an empty list rather than null, so callers can iterate or add without a null
     * check.
     */
    public ArrayList<String> nature = new ArrayList<>();
    public String name;
    public String type;
    public String status_code;

     /**
      * Inner (non-static) class, so each instance needs an enclosing BelveVexModel.
      */
     public class Pradr_data {
        public String stcd;
        public String lt;
        public String loc;
        public String st;
        public String bnm;
        public String flno;
        public String lg;
        public String pncd;
        public String ntr;
        public String bno;

    }


}
