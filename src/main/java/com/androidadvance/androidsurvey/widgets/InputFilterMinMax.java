/*
 * Implements Android's InputFilter by testing the whole text an edit would leave, not just the
 * typed characters.
 */
package com.androidadvance.androidsurvey.widgets;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text is neither empty nor a whole number from min to max.
 */
public class InputFilterMinMax implements InputFilter {
    private final int min;
    private final int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With bounds 0 to 120, "120" with "1" appended becomes "1201" and is refused, and a
        // leading "-" gives "-120", which is below 0.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Empty text is allowed so that the field can be cleared.
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a whole number: refused below.
        }
        // Keeps the text that the edit would have replaced.
        return dest.subSequence(dstart, dend);
    }
}
