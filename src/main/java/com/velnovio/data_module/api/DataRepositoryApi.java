package com.velnovio.data_module.api;

/**
 * Service key published at start-up.
 */
public interface DataRepositoryApi {
}
