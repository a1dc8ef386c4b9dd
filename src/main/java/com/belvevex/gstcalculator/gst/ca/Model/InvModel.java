/*
 * Wraps a list of InvoiceModel entries that starts empty rather than null.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.util.ArrayList;
import java.util.List;

public class InvModel {

    public List<InvoiceModel> status=new ArrayList<>();

}
