/*
 * Account record of nine public strings, all set by its one constructor without checks.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class Responsedata {

    public String id;
    public String username;
    public String password;
    public String email;
    public String total_credit;
    public String firmname;
    public String address;
    public String gst;
    public String pan;


    /**
     * Arguments are stored in declaration order. total_credit stays a string, so any arithmetic
     * needs the caller to parse it.
     */
    public Responsedata(String id, String username, String password, String email, String total_credit, String firmname, String address, String gst, String pan) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.email = email;
        this.total_credit = total_credit;
        this.firmname = firmname;
        this.address = address;
        this.gst = gst;
        this.pan = pan;
    }
}
