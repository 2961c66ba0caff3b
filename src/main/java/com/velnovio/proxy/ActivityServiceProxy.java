package com.velnovio.proxy;

/**
 * Service key published at start-up; callers look the implementation up through AppConfig.
 */
public interface ActivityServiceProxy {
}
