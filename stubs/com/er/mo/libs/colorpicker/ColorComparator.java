// Stand-in for the colour comparator of the maker's own colour picker library, which is not served
// by any registry: a plain comparison of colours by hue, then saturation, then value.
package com.er.mo.libs.colorpicker;

import android.graphics.Color;

public class ColorComparator {
    /**
     * @return a negative number, zero or a positive number as colour a comes before, with or after b
     */
    public int compareColors(int a, int b) {
        float[] hsvA = new float[3];
        float[] hsvB = new float[3];
        Color.colorToHSV(a, hsvA);
        Color.colorToHSV(b, hsvB);
        for (int i = 0; i < 3; i++) {
            int r = Float.compare(hsvA[i], hsvB[i]);
            if (r != 0) return r;
        }
        return 0;
    }
}
