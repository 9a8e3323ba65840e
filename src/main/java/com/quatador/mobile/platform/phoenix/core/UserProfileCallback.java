package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/**
 * Result of a profile fetch ({@link UserInfoFetchTask}): the profile, or an error code and message.
 */
public interface UserProfileCallback {
    void onSuccess(@NonNull UserProfile userProfile);

    void onFailure(int errorCode, String message);
}
