/*
 * Collects layout resource ids for two message dialog variants, the pull-to-refresh header and the
 * countdown view; the class cannot be instantiated.
 */
package com.base.common;

import com.jalnelia.aclass.R;

/**
 * Layout ids of the base views.
 */
public final class Layouts {
    public static final int messageDialog = R.layout.message_dialog;
    public static final int messageDialogAlt = R.layout.message_dialog_alt;
    public static final int refreshHeader = R.layout.refresh_header;
    public static final int countdownView = R.layout.view_countdown;

    private Layouts() {
    }
}
