/*
 * Exposes the signed-in user for other modules through getUser.
 */
package com.velnovio.data_module.api;

import com.velnovio.data_module.enitiy.UserInfo;

/**
 * The signed-in user, as the other modules read it.
 */
public interface DataSourceApi {
    UserInfo getUser();
}
