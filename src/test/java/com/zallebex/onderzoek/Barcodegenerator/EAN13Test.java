/*
 * Checks that EAN13 draws a valid code at the requested size with exactly the right bars. It also
 * checks that getBitmap, not setData, rejects a wrong check digit and a code with letters.
 */
package com.zallebex.onderzoek.Barcodegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EAN13Test {

    @Test
    public void drawsTheBarsOfTheCodeAndRefusesOtherCodes() {
        EAN13 ean13 = new EAN13();
        ean13.setData("4006381333931");
        Bitmap bitmap = ean13.getBitmap(680, 300);
        assertEquals(680, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());

        // Guard 101, six left digits in the parities of the leading 4, guard 01010, six right
        // digits, guard 101: one character a module, 1 for a black bar.
        int first = 0, last = 679;
        while (bitmap.getPixel(first, 150) != Color.BLACK) first++;
        while (bitmap.getPixel(last, 150) != Color.BLACK) last--;
        // An EAN-13 code spans 95 modules (3+42+5+42+3), and the outer guards begin and end with
        // black. The black span divided by 95 therefore gives the module width; a span of 665
        // pixels would give 7.
        int module = (last - first + 1) / 95;
        StringBuilder modules = new StringBuilder();
        // Sampling half a module in keeps each reading off the edges between bars.
        for (int x = first + module / 2; x < last; x += module) {
            modules.append(bitmap.getPixel(x, 150) == Color.BLACK ? '1' : '0');
        }
        assertEquals("10100011010100111010111101111010001001011001101010100001010000101000010111010010000101100110101",
                modules.toString());

        ean13.setData("4006381333932");
        assertThrows(IllegalArgumentException.class, () -> ean13.getBitmap(680, 300));
        ean13.setData("VOUCHER");
        assertThrows(IllegalArgumentException.class, () -> ean13.getBitmap(680, 300));
    }
}
