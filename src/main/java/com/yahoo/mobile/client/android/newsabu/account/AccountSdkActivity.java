/*
 * Hosts account screens for callers that only hold a Context. A static launcher puts a request
 * code, plus an optional username or spec id, into Intent extras. onCreate reads that code and
 * starts the matching SDK screen for a result, and onActivityResult handles the outcome and then
 * finishes. A successful sign-in is handed to the HomerunAccountManager singleton, which updates
 * the app's logged-in account, while the manage-accounts result is only logged. The activity shows
 * no UI of its own and lives for one request.
 */
package com.yahoo.mobile.client.android.newsabu.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quatador.mobile.platform.phoenix.core.Auth;
import com.quatador.mobile.platform.phoenix.core.IntentBuilder;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;

public class AccountSdkActivity extends AppCompatActivity {

    /**
     * Extra keys for the launchers' Intents; EXTRA_REQ carries one of the REQUEST_ codes below and
     * is read back in onCreate.
     */
    private static final String EXTRA_REQ = "req";
    private static final String EXTRA_USERNAME = "username";
    private static final String EXTRA_SPEC_ID = "spec_id";

    /**
     * These codes do double duty: they pick the flow in onCreate and are passed to
     * startActivityForResult, so onActivityResult matches results against the same values.
     */
    private static final int REQUEST_SIGN_IN = 1;
    private static final int REQUEST_SIGN_UP = 2;
    private static final int REQUEST_MANAGE_ACCOUNTS = 3;

    private static final String TAG = "AccountSdkActivity";

    private HomerunAccountManager accountManager = HomerunAccountManager.getInstance();

    public static void launchManageAccounts(@NonNull Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because callers such as HomerunAccountManager pass the
        // application context, and starting an activity from a non-activity context requires a new
        // task.
        Intent intent = new Intent(context, AccountSdkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_REQ, REQUEST_MANAGE_ACCOUNTS);
        context.startActivity(intent);
    }

    /**
     * A null username is stored as-is; startSignIn then reads null and sets no login hint.
     */
    public static void launchToSignIn(@NonNull Context context, @Nullable String username) {
        Intent intent = new Intent(context, AccountSdkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_REQ, REQUEST_SIGN_IN)
                .putExtra(EXTRA_USERNAME, username);
        context.startActivity(intent);
    }

    public static void launchToSignUp(@NonNull Context context, @Nullable String specId) {
        Intent intent = new Intent(context, AccountSdkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_REQ, REQUEST_SIGN_UP)
                .putExtra(EXTRA_SPEC_ID, specId);
        context.startActivity(intent);
    }

    private void startManageAccounts() {
        // The result returns with REQUEST_MANAGE_ACCOUNTS, which onActivityResult uses to read the
        // added and removed account lists.
        startActivityForResult(new IntentBuilder.ManageAccountsActivityIntent().enableDismissOnAddAccount().build(this), REQUEST_MANAGE_ACCOUNTS);
    }

    private void startSignIn() {
        // The username is optional and becomes the login hint only when present.
        String username = getIntent().getStringExtra(EXTRA_USERNAME);
        Auth.SignIn signInBuilder = new Auth.SignIn();
        if (username != null) {
            signInBuilder.setLoginHint(username);
        }
        startActivityForResult(signInBuilder.build(AccountSdkActivity.this), REQUEST_SIGN_IN);
    }

    private void startSignUp() {
        // Same pattern as sign-in: a spec id is set on the builder only if the launcher supplied
        // one.
        String specId = getIntent().getStringExtra(EXTRA_SPEC_ID);
        Auth.SignUp signUpBuilder = new Auth.SignUp();
        if (specId != null) {
            signUpBuilder.setSpecId(specId);
        }
        startActivityForResult(signUpBuilder.build(AccountSdkActivity.this), REQUEST_SIGN_UP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For sign-in, only RESULT_OK changes state: the returned username goes to the account
        // manager, which logs out a different previous user and logs in the matching active
        // account. Result code 9001 and cancellation are only logged.
        if (REQUEST_SIGN_IN == requestCode) {
            if (resultCode == RESULT_OK) {
                String username = data.getStringExtra("username");
                NewsLog.d(TAG, "onActivityResult: login OK username: " + username);
                accountManager.onSignInScreenResultOk(username);
            } else if (resultCode == 9001) {
                NewsLog.d(TAG, "onActivityResult: login ERROR");
            } else if (resultCode == RESULT_CANCELED) {
                NewsLog.d(TAG, "onActivityResult: login CANCELED");
            }
        } else if (REQUEST_MANAGE_ACCOUNTS == requestCode) {
            if (resultCode == RESULT_OK) {
                // The lists are only counted for logging; this result changes no account state
                // here.
                ArrayList<String> addedAccounts = data.getStringArrayListExtra("added_accounts_list");
                ArrayList<String> removedAccounts = data.getStringArrayListExtra("removed_accounts_list");
                if (!addedAccounts.isEmpty()) {
                    NewsLog.d(TAG, "onActivityResult: addedAccounts " + addedAccounts.size());
                }
                if (!removedAccounts.isEmpty()) {
                    NewsLog.d(TAG, "onActivityResult: removedAccounts " + removedAccounts.size());
                }
            }
        }
        // Finishing after every request code and result, sign-up included, keeps this invisible
        // host from lingering on the back stack.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The account flow was already started before recreation; its result still arrives here.
            return;
        }

        // -1 is returned when the request extra is missing; it falls to the default branch, which
        // finishes immediately.
        int req = getIntent().getIntExtra(EXTRA_REQ, -1);

        switch (req) {
            case REQUEST_SIGN_IN:
                startSignIn();
                break;
            case REQUEST_SIGN_UP:
                startSignUp();
                break;
            case REQUEST_MANAGE_ACCOUNTS:
                startManageAccounts();
                break;
            default:
                finish();
        }
    }
}
