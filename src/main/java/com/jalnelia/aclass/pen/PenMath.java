/*
 * Converts pixel offsets into the board's relative unit.
 */
package com.jalnelia.aclass.pen;

/** Board geometry: offsets inside a page in the board's relative unit (ten-thousandths of the page height). */
public final class PenMath {
    public static final int UNIT = 10000;

    private PenMath() {
    }

    public static int toRelativeOffset(int pageHeight, int pixelOffset) {
        // The product is taken in long so it can't overflow int. Example: 540 px in a 1080 px page
        // gives 540*10000/1080 = 5000. A height of zero or less gives 0.
        return pageHeight <= 0 ? 0 : (int) ((long) pixelOffset * UNIT / pageHeight);
    }
}
