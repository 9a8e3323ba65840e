/*
 * Carries one identity change for the push registration. The builder takes the identity once,
 * through either setter, with a cookie list only on the authenticated path. build copies its
 * fields into the request's final fields. The operation starts as add and is replaced by whatever
 * operation a setter is given.
 */
package com.quatador.mobile.shadowfax;

import java.net.HttpCookie;
import java.util.List;

/** Adds or deletes a user identity on the device's push registration. */
public class AssociateRequest {
    public static final String OPERATION_ADD = "add";
    public static final String OPERATION_DELETE = "delete";
    public final Association association;
    public final String operation;
    public final List<HttpCookie> aCookies;

    /**
     * Fields are taken by reference, so the cookie list is the caller's own list.
     */
    AssociateRequest(Builder b) {
        association = b.association;
        operation = b.operation;
        aCookies = b.aCookies;
    }

    @Override
    public String toString() {
        // The association's value and the cookies are not printed; on the authenticated path that
        // value is the access token.
        return "AssociateRequest{" + (association == null ? null : association.type) + ", " + operation + "}";
    }

    public static class Builder {
        Association association;
        String operation = OPERATION_ADD;
        List<HttpCookie> aCookies;

        public Builder setAccessTokenAndACookiesForAuth(String namespace, String accessToken, List<HttpCookie> aCookies,
                                                        String operation) throws UserInformationAlreadySetException {
            // A second call to either setter throws, since both fill the same association field;
            // the first identity stays.
            if (association != null) throw new UserInformationAlreadySetException("user information already set");
            this.association = new Association(namespace, accessToken);
            this.aCookies = aCookies;
            this.operation = operation;
            return this;
        }

        public Builder setUserInformationWithoutAuth(String type, String value, String operation) throws UserInformationAlreadySetException {
            if (association != null) throw new UserInformationAlreadySetException("user information already set");
            this.association = new Association(type, value);
            this.operation = operation;
            return this;
        }

        public AssociateRequest build() {
            return new AssociateRequest(this);
        }
    }
}
