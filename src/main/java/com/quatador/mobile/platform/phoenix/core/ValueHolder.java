/*
 * Holds one mutable string in a public field, which starts as null.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class ValueHolder {
    public String value;
}
