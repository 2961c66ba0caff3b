package com.velnovio.data_module.config;

/** What the whiteboard tool strip offers the current member: the drawing tools on or off. */
public class PxxUiConfig {
    private boolean toolsEnabled;

    public PxxUiConfig(boolean toolsEnabled) {
        this.toolsEnabled = toolsEnabled;
    }

    public PxxUiConfig disableTools() {
        toolsEnabled = false;
        return this;
    }

    public boolean isToolsEnabled() {
        return toolsEnabled;
    }
}
