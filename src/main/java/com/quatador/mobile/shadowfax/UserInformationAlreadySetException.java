package com.quatador.mobile.shadowfax;

/** A request builder was given the user's identity twice. */
public class UserInformationAlreadySetException extends Exception {
    public UserInformationAlreadySetException(String message) {
        super(message);
    }
}
