/*
 * Serializable, so the selected client can travel in an Intent extra. It is built with the empty
 * constructor and then filled field by field through its setters, and read through its public
 * fields, since it has no getters.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.io.Serializable;

/**
 * The client picked for an invoice; passed back as the "selectclient" extra.
 */
public class Selectclient implements Serializable {

    /**
     * Fields whose setter is never called stay null after construction.
     */
    public String gst_num;
    public String name;
    public String address;
    public String phone;
    public String id;
    public String tax_type;
    public String uid;

    public Selectclient() {
    }

    public void setGst_num(String gst_num) {
        this.gst_num = gst_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
