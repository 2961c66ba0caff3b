/*
 * Holds the tool strip's settings: a ToolVisibilityConfig whose per-tool flags decide what the
 * panel lists, and the tab bar colour, reached as classroom.tabBar.color.
 */
package com.velnovio.data_module.config;

import com.velnovio.data_module.config.component.ToolVisibilityConfig;

/** What the whiteboard tool strip offers: the tools its panel lists, and the classroom's colours. */
public class PxxUiConfig {
    /**
     * It is final and created eagerly, so getToolConfig never returns null and callers change the
     * flags in place.
     */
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

    /** The drawing tools themselves are switched on the tool strip (CourseToolsView.setDrawToolsEnabled). */
    public PxxUiConfig disableTools() {
        return this;
    }

    public ToolVisibilityConfig getToolConfig() {
        return toolConfig;
    }
}
