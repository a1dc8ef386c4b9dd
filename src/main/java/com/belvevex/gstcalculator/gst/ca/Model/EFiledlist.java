/*
 * Flat record of string fields, each null until assigned, with no logic.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class EFiledlist {

    public String rtntype;
    public String ret_prd;
    public String dof;
    public String valid;
    public String status;
    public String arn;
    public String mof;

}
