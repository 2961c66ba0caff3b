/*
 * Holds the drawable resource ids that the PDF views use, so those views reach them through one
 * class.
 */
package com.velnovio.pdf;

import com.jalnelia.aclass.R;

/** The drawables the PDF views show. */
public final class PdfDrawables {
    /** Shown in a patch until it is rendered. */
    public static final int placeholder = R.drawable.shape_pdf_placeholder;

    private PdfDrawables() {
    }
}
