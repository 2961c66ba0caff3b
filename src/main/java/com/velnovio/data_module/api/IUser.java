/*
 * Gives the signed-in user both as a current value and as LiveData that observers follow for
 * changes.
 */
package com.velnovio.data_module.api;

import androidx.lifecycle.LiveData;

import com.velnovio.data_module.enitiy.UserInfo;

/**
 * The signed-in user and its changes.
 */
public interface IUser {
    UserInfo getUserInfo();

    LiveData<UserInfo> userInfoLiveData();
}
