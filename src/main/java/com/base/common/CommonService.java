package com.base.common;

/**
 * Service key published at start-up.
 */
public interface CommonService {
}
