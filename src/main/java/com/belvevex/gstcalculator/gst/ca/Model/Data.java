/*
 * Wraps a list of EFiledlist entries that starts empty rather than null.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.util.ArrayList;

public class Data {

    public ArrayList<EFiledlist> EFiledlist = new ArrayList<>();
}
