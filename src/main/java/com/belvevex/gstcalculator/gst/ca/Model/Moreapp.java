/*
 * Wraps a list of More_app entries that starts empty rather than null.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.util.ArrayList;
import java.util.List;

public class Moreapp {

    public List<More_app> status=new ArrayList<>();
}
