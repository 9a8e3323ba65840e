// Stand-in for the livechat library's ModerationType (not served by a registry): how a chat room's messages are moderated.
package com.yahoo.mobile.client.android.livechat.core.model.firebase;

public enum ModerationType {
    NONE,
    PRE,
    POST
}
