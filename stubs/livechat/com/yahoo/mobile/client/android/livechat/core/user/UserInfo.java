// Stand-in for the livechat library's UserInfo (not served by a registry): a chat user's sign-in token.
package com.yahoo.mobile.client.android.livechat.core.user;

public class UserInfo {

    private final String token;

    public UserInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
