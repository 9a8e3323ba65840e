package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Device files of the account id (YID) layer. A cog file ("cog_" followed by an account's guid, in
 * the app's files directory) belongs to one account; it is stale once that account is gone.
 */
public final class AccountIdDeviceUtils {
    static final String COG_FILE_PREFIX = "cog_";

    final Context context;
    final AuthManager authManager;

    AccountIdDeviceUtils(@NonNull Context context, @NonNull AuthManager authManager) {
        this.context = context;
        this.authManager = authManager;
    }

    /** Deletes the cog files of accounts no longer on the device. */
    public void cleanUpUnusedCogFile() {
        File[] cogFiles = context.getFilesDir().listFiles((dir, name) -> name.startsWith(COG_FILE_PREFIX));
        if (cogFiles == null || cogFiles.length == 0) {
            return;
        }
        Set<String> guids = new HashSet<>();
        for (Account account : authManager.getAuthAccounts()) {
            String guid = authManager.accountManager.getUserData(account, "guid");
            if (guid != null) {
                guids.add(guid);
            }
        }
        for (File file : cogFiles) {
            if (!guids.contains(file.getName().substring(COG_FILE_PREFIX.length()))) {
                file.delete();
            }
        }
    }
}
