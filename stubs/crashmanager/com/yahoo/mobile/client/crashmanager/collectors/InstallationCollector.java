// Stand-in for the crash-reporting SDK's installation collector: a random id made once per install, kept in the app's files dir.
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class InstallationCollector {
    private static String id;

    private InstallationCollector() {}

    public static synchronized String installationId(Context context) {
        if (id != null) return id;
        File file = new File(context.getFilesDir(), "ycm_installation");
        try {
            if (file.exists()) {
                id = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            } else {
                id = UUID.randomUUID().toString();
                Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }
}
