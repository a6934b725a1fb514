package com.ralvinor.okumaalm.genel;

import android.graphics.Paint;

/**
 * A paint of the reader with its number and an optional cache of character widths.
 */
public class PaintClass {
    public Paint paint;
    public float[] fontArray;
    public int paintNo;

    public PaintClass(Paint paint, int paintNo, float[] fontArray) {
        this.paint = paint;
        this.paintNo = paintNo;
        this.fontArray = fontArray;
    }
}
