/*
 * Row data for GstAdapter: a header Date plus left and right return types and dates, reachable as
 * fields or through accessors.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import java.util.Date;

public class OrignaData {
    public Date HeaderData;
    public String Date_Left,Date_Right,RType_Left,RType_Right;

    /**
     * Argument order is header, then both types, then both dates, unlike the field declaration,
     * which lists the dates first.
     */
    public OrignaData(Date headerData, String RType_Left, String RType_Right, String Date_Left, String Date_Right) {
        this.HeaderData = headerData;
        this.RType_Left = RType_Left;
        this.Date_Left = Date_Left;
        this.RType_Right = RType_Right;
        this.Date_Right = Date_Right;
    }

    /**
     * Leaves every field null. GstAdapter formats HeaderData and calls equals on both types, so
     * set them before binding.
     */
    public OrignaData() {

    }

    public Date getHeaderData() {
        return HeaderData;
    }

    public void setHeaderData(Date headerData) {
        HeaderData = headerData;
    }

    public String getRType_Left() {
        return RType_Left;
    }

    public void setRType_Left(String RType_Left) {
        this.RType_Left = RType_Left;
    }

    public String getRType_Right() {
        return RType_Right;
    }

    public void setRType_Right(String RType_Right) {
        this.RType_Right = RType_Right;
    }

    public String getDate_Left() {
        return Date_Left;
    }

    public void setDate_Left(String date_Left) {
        Date_Left = date_Left;
    }

    public String getDate_Right() {
        return Date_Right;
    }

    public void setDate_Right(String date_Right) {
        Date_Right = date_Right;
    }
}
