/*
 * Five public string fields with no constructor or logic, each null until assigned.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class More_app {

    public String more_app_name;
    public String more_app_img_url;
    public String more_app_id;
    public String more_app_value;
    public String api_key;

}
