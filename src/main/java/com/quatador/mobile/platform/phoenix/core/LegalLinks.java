/*
 * Holds two link strings, utos and privacy, with no logic of its own.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class LegalLinks {
    public String utos;
    public String privacy;
}
