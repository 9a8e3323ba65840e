package com.quatador.mobile.platform.phoenix.core;

/**
 * Thrown when the app uses the sign-in core without the module or setup a call needs.
 */
public class PhoenixIntegrationException extends RuntimeException {

    public enum PhoenixIntegrationExceptionTypes {
        YAK_MISUSING("The custom push notification manager is not the one in use"),
        YAK_MODULE_MISSING("The account key module is not included"),
        QR_CORE_MODULE_MISSING("The QR code module is not included");

        final String message;

        PhoenixIntegrationExceptionTypes(String message) {
            this.message = message;
        }
    }

    /** Section of the integration guide that explains the fix. */
    public enum ReadMeDocSections {
        YAK_MODULE_SECTION,
        QR_MODULE_SECTION
    }

    public final PhoenixIntegrationExceptionTypes type;

    public PhoenixIntegrationException(PhoenixIntegrationExceptionTypes type, ReadMeDocSections section) {
        super(type.message + " (see " + section.name() + ")");
        this.type = type;
    }
}
