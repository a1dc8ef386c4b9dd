/*
 * Holds invoice number, path and bytes as strings. The public fields and the getters and setters
 * reach the same values.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

public class InvoiceModel {

    public String invoiceno;
    public String invoicepath;
    public String bytes;

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public String getInvoicepath() {
        return invoicepath;
    }

    public void setInvoicepath(String invoicepath) {
        this.invoicepath = invoicepath;
    }

    public String getBytes() {
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    /**
     * This is the only constructor and it needs all three values, so there is no no-argument form.
     */
    public InvoiceModel(String invoiceno, String invoicepath, String bytes) {
        this.invoiceno = invoiceno;
        this.invoicepath = invoicepath;
        this.bytes = bytes;

    }
}
