/*
 * Holds a GST number, a name, a date and an optional mobile number as strings.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class SearchDetail {
    public String gstnu;
    public String date;
    public String mobile;

    public String name;

    /**
     * Takes name before date, although the fields declare date first.
     */
    public SearchDetail(String gstnu, String name, String date, String mobile) {
        this.gstnu = gstnu;
        this.name = name;
        this.date = date;
        this.mobile = mobile;
    }


    /**
     * The three-argument form leaves mobile null.
     */
    public SearchDetail(String gstnu, String name, String date) {
        this.gstnu = gstnu;
        this.name = name;
        this.date = date;


    }
}
