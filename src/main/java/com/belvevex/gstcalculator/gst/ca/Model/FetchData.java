/*
 * Bundles six strings set through one constructor; the fields stay public and mutable afterwards.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class FetchData {

    /**
     * Arguments map one to one onto the same-named fields, and no value is checked or trimmed.
     */
    public FetchData(String gst_nu, String number, String userid, String taxtype, String name, String clnttype) {
        this.gst_nu = gst_nu;
        this.number = number;
        this.userid = userid;
        this.taxtype=taxtype;
        this.name =name;
        this.clnttype=clnttype;
    }

    public String gst_nu;
    public String number;
    public String userid;
    public String taxtype;
    public String name;
    public String clnttype;

}
