// Stand-in for Google Play services Vision (not served here): TextBlock, one line of text that
// TextRecognizer read.
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
