/*
 * Holds the layout resource ids that the PDF views inflate, so those views reach them through one
 * class.
 */
package com.velnovio.pdf;

import com.jalnelia.aclass.R;

/** The layouts the PDF views inflate. */
public final class PdfLayouts {
    /** One page: a vertical LinearLayout of patch images, the first one in it. */
    public static final int pageLayout = R.layout.pdf_page;

    private PdfLayouts() {
    }
}
