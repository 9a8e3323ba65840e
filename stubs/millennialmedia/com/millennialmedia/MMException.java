// Stand-in for the Millennial Media ads SDK's MMException (com.millennialmedia, not served by a registry).
package com.millennialmedia;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}
