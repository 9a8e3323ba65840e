/*
 * Value object naming one property by its domain and key. equals and hashCode use both fields,
 * null-safely, so two separately built keys such as (app, color) find the same HashMap entry.
 * toString prints that key as app/color.
 */
package com.yahoo.android.yconfig.internal;

import java.util.Objects;

/** A config property: its domain and its key. */
public final class PropertyKey {
    public final String domain;
    public final String key;

    public PropertyKey(String domain, String key) {
        this.domain = domain;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PropertyKey && Objects.equals(domain, ((PropertyKey) o).domain)
                && Objects.equals(key, ((PropertyKey) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(domain, key);
    }

    @Override
    public String toString() {
        return domain + "/" + key;
    }
}
