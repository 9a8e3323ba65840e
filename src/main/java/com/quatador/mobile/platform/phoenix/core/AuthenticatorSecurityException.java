/*
 * Wraps a SecurityException together with the AccountManager so that the message can list the
 * registered authenticators at the time it is built. getMessage appends that prompt to the wrapped
 * exception's message.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;

public class AuthenticatorSecurityException extends SecurityException {
    /**
     * Held only to look up authenticator types when the message is built.
     */
    private final AccountManager mAccountManager;

    public AuthenticatorSecurityException(SecurityException e, AccountManager accountManager) {
        super(e);
        mAccountManager = accountManager;
    }

    /**
     * Generates a user-friendly error message, telling user to uninstall the app that contains the authenticator with the same type
     * @return Error Prompt for Authenticator Issue
     */
    public String getAuthenticatorPrompt() {
        // Scans the authenticators in order. The first whose type starts with either prefix
        // returns a fixed troubleshooting text that names its package, and anything collected
        // before it is discarded. If none match, the result lists every type, each on its own
        // tab-indented line.
        AuthenticatorDescription[] types = mAccountManager.getAuthenticatorTypes();
        StringBuilder otherAuthenticators = new StringBuilder("Other authenticators registered with AccountManager are: \n");
        for (AuthenticatorDescription type : types) {
            if (type.type.startsWith("com.yahoo.mobile.client.share.account")
                    || type.type.startsWith("com.quatador.mobile.phoenix")) { //There could be multiple authenticators with these type prefix
                return "If seeing error message \\'caller uid is different than the authenticator\\'s uid\\',\\n\n" +
                        "        compare current application\\'s signing certificate against " + type.packageName + "\\'s signing certificate\\n\n" +
                        "        If they are different, try uninstalling " + type.packageName + " and running your application again.\\n\n" +
                        "        You cannot have two apps on the device signed with different certificates.\\n See \n" +
                        "https://git.example/mobile-platforms/phoenix-android#securityexception-on-debug-builds \n" +
                        "for more information";
            } else {
                otherAuthenticators.append("\t").append(type.type).append("\n");
            }
        }
        return "Authenticator for account type 'com.yahoo.mobile.client.share.account' or 'com.quatador.mobile.phoenix' not found.\n" + otherAuthenticators.toString();
    }

    @Override
    public String getMessage() {
        // Each call queries AccountManager again, because the prompt is rebuilt every time rather
        // than cached.
        return super.getMessage() + "\n" + getAuthenticatorPrompt();
    }

}
