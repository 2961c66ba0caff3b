/*
 * Receives each tool configuration that PxxUiDataProvider publishes through LiveData.
 */
package com.base.whiteboard;

import com.velnovio.data_module.config.PxxUiConfig;

public interface PxxUiConfigCallback {
    void onConfigChanged(PxxUiConfig config);
}
