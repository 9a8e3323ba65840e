/*
 * Collects topics to add and remove plus an optional identity, then build hands the builder's
 * lists to the request. With no association, the injection module changes the device's topics;
 * with one, it changes that user's topics.
 */
package com.quatador.mobile.shadowfax;

import java.util.ArrayList;
import java.util.List;

/** Adds and removes topic subscriptions, for the device or for one associated user. */
public class SubscribeRequest {
    public final List<String> subscribeTags;
    public final List<String> unsubscribeTags;
    public final Association association;
    public final String accessToken;

    SubscribeRequest(Builder b) {
        // The lists are the builder's own instances, so tags added to the builder after build also
        // show up in this request.
        subscribeTags = b.subscribeTags;
        unsubscribeTags = b.unsubscribeTags;
        association = b.association;
        accessToken = b.accessToken;
    }

    public static class Builder {
        /**
         * Duplicates are kept in the list, but the injection module applies them as set
         * operations, so a tag added twice subscribes once.
         */
        final List<String> subscribeTags = new ArrayList<>();
        final List<String> unsubscribeTags = new ArrayList<>();
        Association association;
        String accessToken;

        public Builder addSubscribeTag(String tag, String data) {
            subscribeTags.add(tag);
            return this;
        }

        public Builder addUnsubscribeTag(String tag) {
            unsubscribeTags.add(tag);
            return this;
        }

        /**
         * Either setter may run only once. Only this authenticated one also fills accessToken, so
         * accessToken stays null after setUserInformationWithoutAuth.
         */
        public Builder setAccessTokenForAuth(String namespace, String accessToken) throws UserInformationAlreadySetException {
            if (association != null) throw new UserInformationAlreadySetException("user information already set");
            association = new Association(namespace, accessToken);
            this.accessToken = accessToken;
            return this;
        }

        public Builder setUserInformationWithoutAuth(String type, String value) throws UserInformationAlreadySetException {
            if (association != null) throw new UserInformationAlreadySetException("user information already set");
            association = new Association(type, value);
            return this;
        }

        public SubscribeRequest build() {
            return new SubscribeRequest(this);
        }
    }
}
