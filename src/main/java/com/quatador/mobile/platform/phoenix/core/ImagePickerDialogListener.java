/*
 * Acts on the choice made in an image-source dialog for AccountInfoActivity. Item 0 starts the
 * camera, checking or requesting the CAMERA permission first. Any other item opens the system
 * document picker for images. Results return to the activity under request code 234 for the
 * permission and 345 for the picked document.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    public final AccountInfoActivity activity;

    public ImagePickerDialogListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final AccountInfoActivity context = activity;
        if (which == 0) {
            int defaultFlag = AccountInfoActivity.defaultFlag;
            context.getClass();
            // When the manifest does not request CAMERA, no runtime grant is looked up and the
            // camera launches directly. The runtime check applies only when the permission is
            // declared.
            if (!UiUtils.hasCameraPermission(context)) {
                context.launchCamera(context);
                return;
            }

            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                context.launchCamera(context);
            } else {
                // This branch launches nothing. The outcome arrives in the activity's permission
                // result under code 234.
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.CAMERA},
                        234);
            }
        } else { // pick an image document
            AvatarUploadHelper mgr = context.avatarFileManager;
            mgr.getClass();
            Intent takePictureIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
            takePictureIntent.setType("image/*");
            Uri uri = mgr.imageUri;
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The clip data carries the same URI so the read and write grant flags apply to it.
            ClipData clip = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri);
            takePictureIntent.setClipData(clip);
            context.startActivityForResult(takePictureIntent, 345);
        }
    }
}
