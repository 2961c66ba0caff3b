/*
 * Declares a single no-argument action, handle, with no inputs or result.
 */
package com.jalnelia.aclass.web.factory;

public interface DownloadHandler {
    void handle();
}
