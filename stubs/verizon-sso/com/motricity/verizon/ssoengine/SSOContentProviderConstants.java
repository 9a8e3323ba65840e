// Stand-in for the Verizon SSO engine library's SSOContentProviderConstants: the content provider authorities of the Verizon sign-in apps and the packages allowed to hold them.
package com.motricity.verizon.ssoengine;

public final class SSOContentProviderConstants {
    /** No Verizon sign-in app is known here, so no authority resolves and no identity is queried. */
    public static final String[] AUTHORITIES = new String[0];
    public static final String[] OFFICIAL_PACKAGES = new String[0];

    private SSOContentProviderConstants() {
    }
}
