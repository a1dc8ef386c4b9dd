/*
 * Groups a return type, a date and a period as three public strings set by one constructor.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class TempModel {

    public String type;
    public String date;
    public String ret_prd;

    public TempModel(String type, String date, String ret_prd) {
        this.type = type;
        this.date = date;
        this.ret_prd = ret_prd;
    }
}
