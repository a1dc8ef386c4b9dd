/*
 * Names the style values that DateTimeUtils.formatWithStyle takes.
 */
package com.belvevex.gstcalculator.gst.ca.Utils;

public enum DateTimeStyle {
    MEDIUM
}
