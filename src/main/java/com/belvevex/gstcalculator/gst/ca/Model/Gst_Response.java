/*
 * Top-level response holder with a numeric status code, fetch time text and a nested Data list.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class Gst_Response {

    public int status_code;
    public String fetchTime;
    public Data data;
}
