package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Builder classes that create the {@link android.content.Intent}s for the account management screens.
 *
 * <pre>
 * For Manage Accounts View:
 *     {@link IntentBuilder.ManageAccountsActivityIntent}
 *
 * For Account Key:
 *     {@link IntentBuilder.AccountKeyActivityIntent}
 *
 * For Comm Channel:
 *     {@link IntentBuilder.CommChannelActivityIntent}
 *
 * For Account Info:
 *     {@link IntentBuilder.AccountInfoActivityIntent}
 *
 * For Account Settings:
 *     {@link IntentBuilder.SecurityActivityIntent}
 *
 * For Qr:
 *     {@link IntentBuilder.QrActivityIntent}
 * </pre>
 */
public class IntentBuilder {

    /**
     * Base class for intent types.
     */
    public static class BaseIntent {
        public BaseIntent() {
        }
    }

    /**
     * Class responsible to create the {@link android.content.Intent} to launch an activity with account management options.
     *
     */
    public static class ManageAccountsActivityIntent {

        /**
         * Each builder owns one Intent. build() fills in and returns that same instance, so extras
         * added by the chain calls stay on it, and calling build() twice returns the same object.
         */
        public final Intent intent = new Intent();

        /**
         * Build and returns manage accounts {@link android.content.Intent}.
         *
         * @param context source context for building the {@link android.content.Intent}.
         *
         * @return built manage accounts {@link android.content.Intent}.
         */
        public Intent build(Context context) {
            intent.setClass(context, ManageAccountsActivity.class);
            // ManageAccountsActivity.onCreate throws UnsupportedOperationException on a fresh
            // launch when this extra is missing, so only intents built here can open the screen.
            intent.putExtra("internal_launch_gate", true);
            return intent;
        }

        /**
         * (Optional) Configuration parameter. If this is enabled, the view is dismissed once an account is added.
         *
         * By default, it remains within context of ManageAccountsView.
         *
         * @return the same builder for call chaining
         */
        public ManageAccountsActivityIntent enableDismissOnAddAccount() {
            // Read into the view model in onCreate. When true, a successful sign-in (request 9000)
            // finishes the activity right after the account is recorded.
            intent.putExtra("dismiss_when_new_account_added", true);
            return this;
        }

        /**
         * The key must stay identical to the one ManageAccountsActivity.onCreate reads. When no
         * receiver is set, the activity skips sending results, so this call is optional.
         */
        public ManageAccountsActivityIntent setResultReceiver(ResultReceiver resultReceiver) {
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity.RESULT_RECEIVER_EXTRA", resultReceiver);
            return this;
        }
    }

    /**
     * Class responsible to create the {@link android.content.Intent} to launch an activity for managing account key.
     *
     */
    public static class AccountKeyActivityIntent extends BaseIntent {

        public final Intent intent = new Intent();
        public final String userName;

        /**
         * Constructor for manage account key {@link android.content.Intent}.
         *
         * @param username user name of the account that owns the account key. Must not be null or empty.
         *
         */
        public AccountKeyActivityIntent(@NonNull final String username) {
            // TextUtils.isEmpty rejects both null and "". A name made only of spaces still passes.
            if (TextUtils.isEmpty(username)) {
                throw new IllegalArgumentException("Username cannot be null or empty");
            }
            this.userName = username;
        }

        /**
         * Build and returns manage account key {@link android.content.Intent}.
         *
         * @param context source context for building the {@link android.content.Intent}.
         *
         * @return built manage account key {@link android.content.Intent}
         */
        @NonNull
        public Intent build(@NonNull final Context context) {
            try {
                // This branch never runs. Java only allows a catch of a checked exception when the
                // try body can throw it, so this keeps the ClassNotFoundException catch legal.
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                // Reference to the activity of the optional account key module
                AccountKeyActivity.Companion companion = AccountKeyActivity.Companion;
                intent.setClass(context, AccountKeyActivity.class);
                // Same "userName" key as CommChannelActivityIntent uses. AccountInfoActivityIntent
                // uses a different key.
                intent.putExtra("userName", userName);
                return intent;
            } catch (ClassNotFoundException e) {
                // Reports the failure as PhoenixIntegrationException with the account key module
                // type and its doc section.
                throw new PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.YAK_MODULE_MISSING,
                        PhoenixIntegrationException.ReadMeDocSections.YAK_MODULE_SECTION);
            }
        }
    }

    /**
     * Class responsible to create the {@link android.content.Intent} to launch an activity for managing account comm channel.
     *
     */
    public static class CommChannelActivityIntent {

        public final Intent intent = new Intent();
        public final String userName;
        /**
         * Null until setCommChannel() is called. A missing channel is only detected in build(),
         * not here.
         */
        public Channel channel;

        /**
         * Constructor for adding comm channel {@link android.content.Intent}.
         *
         * @param username user name of the account that will for the comm channel. Must not be null or empty.
         *
         */
        public CommChannelActivityIntent(@NonNull final String username) {
            if (TextUtils.isEmpty(username)) {
                throw new IllegalArgumentException("Username cannot be null or empty");
            }
            this.userName = username;
        }

        /**
         * Build and returns comm channel {@link android.content.Intent}.
         *
         * @param context source context for building the {@link android.content.Intent}.
         *
         * @return built comm channel {@link android.content.Intent}
         */
        @NonNull
        public Intent build(@NonNull final Context context) {
            intent.setClass(context, CommChannelActivity.class);
            intent.putExtra("userName", userName);

            // Each Channel maps to exactly one "comm_channel_path". A new enum constant must get a
            // branch here, or build() throws for it.
            if (channel == Channel.EMAIL) {
                intent.putExtra("comm_channel_path",
                        "account/comm-channel/add/emails");
            } else if (channel == Channel.PHONE) {
                intent.putExtra("comm_channel_path",
                        "account/comm-channel/add/phones");
            } else if (channel == Channel.EMAIL_VERIFY) {
                intent.putExtra("comm_channel_path",
                        "account/comm-channel/verify/emails");
            } else if (channel == Channel.PHONE_VERIFY) {
                intent.putExtra("comm_channel_path",
                        "account/comm-channel/verify/phones");
            } else if (channel == Channel.EDIT_ALL) {
                intent.putExtra("comm_channel_path",
                        "account/comm-channel/refresh");
            } else {
                // Also reached when channel is still null, which is the normal case when
                // setCommChannel() was never called.
                throw new IllegalArgumentException("Must specify comm channel through 'setCommChannel(<Channel>)'");
            }

            return intent;
        }

        /**
         * Sets the {@link Channel} to be managed.
         *
         * @param comm_channel Type of comm channel to manage.
         * @return the same builder for call chaining
         */
        @NonNull
        public CommChannelActivityIntent setCommChannel(@NonNull final Channel comm_channel) {
            // No null check here, so passing null defers the failure to build().
            this.channel = comm_channel;
            return this;
        }

        /**
         * Defines the comm channel types for a user.
         */
        public enum Channel {
            /**
             * Sets the built {@link android.content.Intent} to add a phone number
             */
            PHONE,
            /**
             * Sets the built {@link android.content.Intent} to add an email
             */
            EMAIL,
            /**
             * Sets the built {@link android.content.Intent} to verify phone
             */
            PHONE_VERIFY,
            /**
             * Sets the built {@link android.content.Intent} to verify email
             */
            EMAIL_VERIFY,
            /**
             * Sets the built {@link android.content.Intent} to edit all comm channels
             */
            EDIT_ALL
        }

    }

    /**
     * Class responsible to create the {@link android.content.Intent} to launch an activity for an account.
     *
     */
    public static class AccountInfoActivityIntent {

        public final Intent intent = new Intent();
        public final String userName;

        /**
         * Constructor for account information {@link android.content.Intent}.
         *
         * @param username user name of the account. Must not be null or empty.
         *
         */
        public AccountInfoActivityIntent(@NonNull final String username) {
            if (TextUtils.isEmpty(username)) {
                throw new IllegalArgumentException("Username cannot be null or empty");
            }
            this.userName = username;
        }

        /**
         * Build and returns account information {@link android.content.Intent}.
         *
         * @param context source context for building the {@link android.content.Intent}.
         *
         * @return built account information {@link android.content.Intent}
         */
        @NonNull
        public Intent build(@NonNull final Context context) {
            intent.setClass(context, AccountInfoActivity.class);
            // This key differs from the plain "userName" used by the account key and comm channel
            // builders.
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_account_user_name", userName);
            return intent;
        }
    }

    /**
     * Class responsible to create the {@link android.content.Intent} to launch an activity for account settings.
     *
     */
    public static class SecurityActivityIntent {

        public final Intent intent = new Intent();

        /**
         * Build the {@link android.content.Intent} for account settings.
         *
         * @param context context required to launch an activity
         * @return intent for settings, which should be launched within an activity
         */
        @NonNull
        public Intent build(@NonNull Context context) {
            // No extras are added; the settings screen gets only the class.
            intent.setClass(context, SecurityActivity.class);
            return intent;
        }
    }

    /**
     * Class responsible to create the {@link android.content.Intent} to launch an activity for managing QR.
     *
     */
    public static class QrActivityIntent extends BaseIntent {

        public final Intent intent = new Intent();

        /**
         * Build the {@link android.content.Intent} for Qr.
         *
         * @param context source context for building the {@link android.content.Intent}.
         *
         * @return built Qr {@link android.content.Intent}
         */
        @NonNull
        public Intent build(@NonNull final Context context) {
            try {
                // Never runs. It keeps the ClassNotFoundException catch below legal under Java's
                // checked exception rules.
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                // Reference to the activity of the optional QR module
                QRInternalLinkActivity.Companion companion = QRInternalLinkActivity.Companion;
                // setClass returns the same Intent, so it can be returned directly.
                return intent.setClass(context, QRInternalLinkActivity.class);
            } catch (ClassNotFoundException e) {
                // Reports the failure as PhoenixIntegrationException with the QR module type and
                // its doc section.
                throw new PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.QR_CORE_MODULE_MISSING,
                        PhoenixIntegrationException.ReadMeDocSections.QR_MODULE_SECTION);
            }
        }
    }
}
