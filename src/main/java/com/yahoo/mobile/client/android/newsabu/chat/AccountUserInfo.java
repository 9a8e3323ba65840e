package com.yahoo.mobile.client.android.newsabu.chat;

import androidx.annotation.Nullable;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.livechat.core.user.UserInfo;

/**
 * The live chat user of a signed-in app account: the account's guid is the chat user id, and its
 * display name and picture are shown with the user's messages.
 */
public class AccountUserInfo extends UserInfo {

    @Nullable
    private final String displayName;
    @Nullable
    private final String imageUri;

    public AccountUserInfo(IAccount account) {
        super(account.getGUID());
        displayName = account.getDisplayName();
        imageUri = account.getImageUri();
    }

    public String getGuid() {
        return getToken();
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getImageUri() {
        return imageUri;
    }
}
