/*
 * Implementations override only the settings they change; a setting left alone keeps the default
 * shown here.
 */
package com.base.proxy;

/**
 * Classroom settings published at start-up, read with AppConfig.getService.
 */
public interface CourseSessionConfig {
    /** Whether a camera that goes off clears the tile's last frame (true) or resets the video view. */
    default boolean isClearEnabled() {
        return true;
    }
}
