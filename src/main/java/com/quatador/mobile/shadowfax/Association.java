/*
 * Holds a type and value pair with value equality, so two instances with equal strings count as
 * one identity in sets and as map keys.
 */
package com.quatador.mobile.shadowfax;

import java.util.Objects;

/** A user identity (type and value) tied to this device's push registration. */
public class Association {
    public final String type;
    public final String value;

    public Association(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes a null type or value match only null. hashCode hashes the same two
        // fields, keeping the two consistent.
        return o instanceof Association && Objects.equals(type, ((Association) o).type) && Objects.equals(value, ((Association) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }
}
