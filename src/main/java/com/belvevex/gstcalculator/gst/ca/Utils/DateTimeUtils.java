package com.belvevex.gstcalculator.gst.ca.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Formats a "yyyy-MM-dd" date in the given style; MEDIUM gives e.g. "Jul 01, 2017". A date
     * that does not parse is returned as it is.
     */
    public static String formatWithStyle(String date, DateTimeStyle style) {
        try {
            // Locale.ENGLISH keeps month names English on any device. New formatters on each call,
            // because SimpleDateFormat must not be shared across threads without locking.
            return new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            // Text that does not parse comes back unchanged.
            return date;
        }
    }
}
