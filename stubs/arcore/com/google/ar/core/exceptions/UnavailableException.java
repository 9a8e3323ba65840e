// Stand-in for ARCore's (a device) com.google.ar.core.exceptions.UnavailableException: ARCore can't run.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() {
    }

    public UnavailableException(String message) {
        super(message);
    }
}
