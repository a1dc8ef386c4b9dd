/*
 * Wraps a list of Responsedata account records that starts empty rather than null.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.util.ArrayList;
import java.util.List;

public class Login_Data {


    public List<Responsedata> status=new ArrayList<>();


}
