package com.base.proxy;

/**
 * Classroom settings published at start-up, read with AppConfig.getConfig.
 */
public interface CourseSessionConfig {
}
