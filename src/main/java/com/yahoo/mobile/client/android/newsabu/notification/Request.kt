/*
 * States of a topic's request queue; produce never queues None.
 */
package com.yahoo.mobile.client.android.newsabu.notification

enum class Request {

    /**
     * subscribe的request
     */
    Subscribe,

    /**
     * unsubscribe的request
     */
    Unsubscribe,

    /**
     * 没有request
     */
    None
}
