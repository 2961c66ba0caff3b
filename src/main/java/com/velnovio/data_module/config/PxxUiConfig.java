package com.velnovio.data_module.config;

import com.velnovio.data_module.config.component.ToolVisibilityConfig;

/** What the whiteboard tool strip offers the current member: the drawing tools on or off, and the tools its panel lists. */
public class PxxUiConfig {
    private boolean toolsEnabled;
    private final ToolVisibilityConfig toolConfig = new ToolVisibilityConfig();
    /** The classroom's custom colours. */
    public final Classroom classroom = new Classroom();

    public static class Classroom {
        public final TabBar tabBar = new TabBar();
    }

    /** The courseware tab bar's tint; null keeps the layout's. */
    public static class TabBar {
        public Integer color;
    }

    public PxxUiConfig(boolean toolsEnabled) {
        this.toolsEnabled = toolsEnabled;
    }

    public PxxUiConfig disableTools() {
        toolsEnabled = false;
        return this;
    }

    public ToolVisibilityConfig getToolConfig() {
        return toolConfig;
    }
}
