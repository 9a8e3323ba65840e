/*
 * Wraps one association for a subscription lookup. The builder leaves it null until
 * setAssociationWithAccessToken is called, and a null association asks for the device's own
 * topics.
 */
package com.quatador.mobile.shadowfax;

/** Asks for the subscriptions of one associated user. */
public class GetSubscriptionRequest {
    public final Association association;

    GetSubscriptionRequest(Association association) {
        this.association = association;
    }

    public static class Builder {
        Association association;

        public Builder setAssociationWithAccessToken(String type, String accessToken) {
            // Each call replaces the association, unlike the other builders, which throw on a
            // second identity.
            association = new Association(type, accessToken);
            return this;
        }

        public GetSubscriptionRequest build() {
            return new GetSubscriptionRequest(association);
        }
    }
}
