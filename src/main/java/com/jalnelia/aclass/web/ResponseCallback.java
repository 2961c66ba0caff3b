/*
 * Callers reach the page through onCallH5; onResponse and ResponseSender both forward to it, and
 * the helper passes empty params only when bit 4 of its mask is set.
 */
package com.jalnelia.aclass.web;

public interface ResponseCallback {

    final class ResponseSender {

        public static void onCallH5(ResponseCallback responseCallback, int port, String method, String params, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCallH5");
            }
            // For example, i=4 or i=6 blanks params while i=3 keeps it; obj must be null or the
            // call throws.
            if ((i & 4) != 0) {
                params = "";
            }
            responseCallback.onCallH5(port, method, params);
        }
    }

    void onCallH5(int port, String method, String params);

    /** The status and message of a request back to the page, with the default empty params. */
    default void onResponse(int status, String message) {
        onCallH5(status, message, "");
    }
}
