/*
 * Builds English words for a number by cutting it into groups of three digits from the right and
 * naming each non-zero group followed by its scale word. words handles one group; convert walks
 * the groups and prepends each one, so the highest group ends up first.
 */
package com.belvevex.gstcalculator.gst.ca.Utils;

/**
 * Spells a whole amount in English words, e.g. 1500 gives "one thousand five hundred".
 */
public class Convert {

    private static final String[] TENS = {"", " ten", " twenty", " thirty", " forty", " fifty",
            " sixty", " seventy", " eighty", " ninety"};

    private static final String[] NUMS = {"", " one", " two", " three", " four", " five", " six",
            " seven", " eight", " nine", " ten", " eleven", " twelve", " thirteen", " fourteen",
            " fifteen", " sixteen", " seventeen", " eighteen", " nineteen"};

    private static final String[] SCALES = {"", " thousand", " million", " billion", " trillion",
            " quadrillion", " quintillion"};

    public String convertLessThanOneThousand(int number) {
        if (number == 0) {
            return "zero";
        }
        return words(number).trim();
    }

    public String convert(long number) {
        if (number == 0) {
            return "zero";
        }
        String result = "";
        // Example 2000045: i=0 gives part 45, " forty five"; i=1 gives part 0 and is skipped; i=2
        // gives 2, so the result is "two million forty five". Long.MAX_VALUE has seven groups,
        // matching the seven SCALES entries.
        for (int i = 0; number > 0; i++, number /= 1000) {
            int part = (int) (number % 1000);
            if (part != 0) {
                result = words(part) + SCALES[i] + result;
            }
        }
        return result.trim();
    }

    // 1..999 with a leading space
    private String words(int number) {
        String text;
        if (number % 100 < 20) {
            text = NUMS[number % 100];
        } else {
            text = TENS[number % 100 / 10] + NUMS[number % 10];
        }
        if (number >= 100) {
            text = NUMS[number / 100] + " hundred" + text;
        }
        return text;
    }
}
