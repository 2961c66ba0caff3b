package com.velnovio.data_module.config;

import com.velnovio.data_module.config.component.ToolVisibilityConfig;

/** What the whiteboard tool strip offers the current member: the drawing tools on or off, and the tools its panel lists. */
public class PxxUiConfig {
    private boolean toolsEnabled;
    private final ToolVisibilityConfig toolConfig = new ToolVisibilityConfig();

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

    public ToolVisibilityConfig getToolConfig() {
        return toolConfig;
    }
}
