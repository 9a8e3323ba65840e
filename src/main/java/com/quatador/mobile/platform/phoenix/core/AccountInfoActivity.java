/*
 * Shows one account's name, user ID, avatar and list of account sections, and lets the user change
 * the avatar or open a section. A new avatar comes from the camera or the gallery, may pass
 * through an external square-crop screen, and is then sent by an AvatarUploadTask whose outcome
 * reaches AvatarUploadHandle. A section opens either in MemberCenterActivity or in an external
 * browser after a host check. "ENHANCED" sections first ask the user to confirm the device lock.
 * The chosen section is kept in selectedItemUri and selectedItemOpenInBrowser, and survives
 * recreation, so the later credential result can open it. onStart reloads the account every time
 * it runs, shows a progress dialog and starts an AccountGroupsFetchTask; onPause empties the
 * adapter's list.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.OkHttpClient;

/**
 * UI component that displays the user's account info
 */

public class AccountInfoActivity extends BasePhoenixActivity implements AccountInfoAdapter.Callback {
    public ImageView avatarImage;
    public ImageView changeAvatarIndicator;
    /**
     * Account key read from the launch intent in onCreate; onStart uses it to look the account up
     * again on every start.
     */
    @VisibleForTesting
    public String accountUserName;
    public AccountInfoAdapter adapter;
    public PhoenixAccount account;
    public TextView nameText;
    /**
     * Holds the file provider authority, the cache directory, the scale size and the temp and crop
     * files used by launchCamera, onActivityResult, uploadAvatar and resetAvatarView; it is
     * created in onCreate only once an account was found.
     */
    public AvatarUploadHelper avatarFileManager;
    public TextView emailText;
    /**
     * Passed to each upload task as its callback; onActivityResult and cancelAvatarUpload reach
     * the avatar views through its activity field.
     */
    public AvatarUploadHandle avatarUploadHandle;
    public ProgressBar avatarProgress;
    public static final int defaultFlag = 0;
    public Dialog progressDialog;
    /**
     * Set in onAccountInfoItemClick and also saved in the instance state, because the credential
     * result that opens it arrives later in onActivityResult, possibly after the activity was
     * recreated.
     */
    public String selectedItemUri;
    public boolean selectedItemOpenInBrowser = false;
    public Toolbar toolbar;

    /**
     * Request codes that route results in onActivityResult and onRequestPermissionsResult; they
     * must stay distinct from each other.
     */
    private static final int LAUNCH_CAMERA = 123;
    private static final int LAUNCH_GALLERY = 345;
    private static final int LAUNCH_MEMBER_CENTER = 456;
    private static final int CAMERA_PERMISSION = 234;
    private static final int CROP_IMAGE = 567;

    /**
     * Handles only the camera permission request: when it is granted the camera starts at once;
     * otherwise a toast reports the denial and nothing else changes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera(this);
            } else {
                Toast.makeText(this, getString(R.string.phoenix_camera_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the choice first so that openAccountLink and the later credential result can read it.
     * An "ENHANCED" item on a device with a lock needs confirmation: on Android Q and up a
     * biometric or credential prompt with BiometricAuthCallback2, and below Q a device credential
     * screen whose result returns as LAUNCH_MEMBER_CENTER. On a device without a lock it opens
     * with clientAuth "0". Every other auth level opens with a null clientAuth.
     */
    @Override
    public void onAccountInfoItemClick(String deviceStatus, String uri, boolean openInBrowser) {
        selectedItemUri = uri;
        selectedItemOpenInBrowser = openInBrowser;

        final Map<String, Object> params = new HashMap<>();
        params.put("p_path", selectedItemUri);
        AnalyticsLogger.getInstance().logEventWithParams("phnx_acc_section_launched", params);
        AppLockHelper appLockHelper = AppLockHelper.getInstance();
        if ("ENHANCED".equals(deviceStatus)) {
            if(appLockHelper.isDeviceSecure(this)) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppLockHelper.showBiometricCredentialPrompt(this, new BiometricAuthCallback2(this));
                } else {
                   AppLockHelper.showDeviceCredentialPrompt(this, LAUNCH_MEMBER_CENTER);
                }
            } else {
                openAccountLink(selectedItemUri, "0");
            }
        } else {
            openAccountLink(selectedItemUri, null);
        }
    }

    /**
     * The target is chosen by the selectedItemOpenInBrowser field, not by a parameter. viewType
     * becomes the clientAuth extra: "1" after the pre-Q credential screen, "0" on a device without
     * a lock and null when no check applies.
     */
    @VisibleForTesting
    public final void openAccountLink(String uri, final String viewType) {
        if (!selectedItemOpenInBrowser) {
            Intent intent = new Intent(this, MemberCenterActivity.class);
            intent.putExtra("href", uri);
            intent.putExtra("clientAuth", viewType);
            intent.putExtra("userName", account.getUserData("username"));
            startActivity(intent);
        } else {
            // Only hosts in this list may open outside the app. A host matches when it equals an
            // entry or is a subdomain of it: for entry h, host m.h matches but xh does not,
            // because the suffix check includes the leading dot.
            final String MEMBER_CENTER_HOSTS = "[\"accounts.example\",\"partner.example\"]";
            JSONArray memberCenterHosts;
            boolean foundHost = false;
            try {
                // getHost returns null for strings without an authority part, and a null host
                // matches no entry.
                String uriHost = Uri.parse(uri).getHost();
                memberCenterHosts = new JSONArray(MEMBER_CENTER_HOSTS);
                for (int i = 0; i < memberCenterHosts.length(); i++) {
                    String host = memberCenterHosts.optString(i);
                    if(uriHost != null && (uriHost.equals(host) || uriHost.endsWith("." + host))) {
                        foundHost = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                // treated as an unknown host
            }
            // An unlisted host, a null host or a JSON parse failure all lead to the generic
            // try-again dialog instead of leaving the app.
            if(foundHost) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            } else {
                PhoenixDialogs.showOkDialog(this, getString(R.string.phoenix_try_again_error), true);
            }
        }
    }

    /**
     * Routes the results of the camera, gallery, crop and credential screens. A successful camera
     * or gallery pick dims the avatar and starts a square crop. If no crop activity exists, the
     * raw image is uploaded instead. A non-OK crop result that still carries an intent uploads the
     * unedited image. Any other non-OK result, including a declined credential screen, goes
     * through cancelAvatarUpload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LAUNCH_CAMERA:
                case LAUNCH_GALLERY:
                    // Dims the avatar and hides the change indicator while the new image is
                    // processed; resetAvatarView restores both.
                    if (avatarUploadHandle != null) {
                        avatarUploadHandle.activity.avatarImage.setAlpha(0.3f);
                        avatarUploadHandle.activity.changeAvatarIndicator.setVisibility(View.INVISIBLE);
                    }

                    Uri uriImage = avatarFileManager.resolveImageUri(intent);
                    // An empty URI ends with a toast and a reset, and the break skips showing the
                    // progress bar.
                    if (Util.isEmpty(uriImage)) {
                        Toast.makeText(this, getString(R.string.phoenix_change_user_avatar_error), Toast.LENGTH_LONG).show();
                        resetAvatarView();
                        break;
                    } else {
                        // The timestamp keeps each crop output name distinct. The file is stored
                        // in avatarFileManager.cropFile so resetAvatarView can delete it, and it
                        // is exposed through the FileProvider authority so the crop app can write
                        // to it.
                        String cropFileName = "tmp_crop_avatar_" + System.currentTimeMillis() + ".jpg";
                        File result = avatarFileManager.cropFile = new File(avatarFileManager.directory, cropFileName);
                        Uri uriTempCropImage = FileProvider.getUriForFile(this,
                                avatarFileManager.pendingName, result);

                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(uriImage, "image/*");
                        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempCropImage);
                        // Grant flags apply to the intent's data and ClipData URIs, so adding the
                        // output URI as ClipData lets the external crop activity write to it and
                        // not only read the source.
                        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        cropIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uriTempCropImage));

                        // Asks for a 1:1 crop written to the output file instead of a bitmap
                        // returned inside the result intent.
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("return-data", false);
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("scaleUpIfNeeded", true);
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);

                        // Not every device handles the crop action; with no handler, or while the
                        // activity is finishing, the picked image is uploaded with isEdited false.
                        if (cropIntent.resolveActivity(getPackageManager()) != null && !isFinishing()) {
                            startActivityForResult(cropIntent, CROP_IMAGE);
                        } else {
                            uploadAvatar(intent, false);
                        }
                    }

                    // Reached on both the crop path and the direct upload path; the bar stays
                    // visible until resetAvatarView or cancelAvatarUpload hides it.
                    avatarProgress.setVisibility(View.VISIBLE);

                    break;
                case CROP_IMAGE:
                    // isEdited true marks the upload as the cropped image.
                    uploadAvatar(intent, true);
                    break;
                case LAUNCH_MEMBER_CENTER:
                    // The user confirmed on the pre-Q credential screen, so the saved section
                    // opens with clientAuth "1".
                    openAccountLink(selectedItemUri, "1");
                    break;
                default:
                    // Any other OK result only hides the progress bar.
                    avatarProgress.setVisibility(View.GONE);
            }
        } else if (requestCode == CROP_IMAGE && intent != null) {
            uploadAvatar(intent, false);
        } else {
            cancelAvatarUpload();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Always hides the progress bar; only when an upload handle exists does it also log the
     * cancellation and restore the avatar view, which deletes the temp files.
     */
    @VisibleForTesting
    public final void cancelAvatarUpload() {
        avatarProgress.setVisibility(View.GONE);
        if (avatarUploadHandle != null) {
            AnalyticsLogger.logEvent("phnx_acc_img_upload_cancelled", null);
            avatarUploadHandle.activity.resetAvatarView();
        }
    }

    /**
     * Builds an AvatarUploadTask from the helper's current state and runs it with this activity as
     * its context argument; the outcome returns through avatarUploadHandle's onSuccess or onError.
     * scaleSize is the phoenix_account_user_avatar_max_size resource value stored in onCreate.
     */
    public final void uploadAvatar(Intent intent, boolean isEdited) {
        AccountNetworkAPI.AvatarUploadCallback avatarUploadCallback = avatarUploadHandle;
        Uri imageUri = avatarFileManager.resolveImageUri(intent);
        int scaleSize = avatarFileManager.scaleSize;
        AvatarUploadHelper.AvatarUploadTask uploadTask = new AvatarUploadHelper.AvatarUploadTask();
        uploadTask.callback = avatarUploadCallback;
        uploadTask.isEdited = isEdited;
        uploadTask.imageUri = imageUri;
        uploadTask.scaleSize = scaleSize;
        uploadTask.execute(new Context[]{this});
    }

    /**
     * With no account for the intent's user name it shows an error dialog and returns, so the
     * toolbar, avatar helper, adapter and upload handle stay unset. Otherwise it sets up the
     * toolbar, the avatar file helper, the stored avatar image, the list adapter and the upload
     * handle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_activity);

        Intent intent = getIntent();
        accountUserName = intent.getStringExtra("com.quatador.mobile.platform.phoenix.core_account_user_name");
        account = (PhoenixAccount) AuthManager.getInstance(this).getAccount(accountUserName);
        nameText = findViewById(R.id.account_info_name);
        emailText = findViewById(R.id.account_info_email);

        if (account == null) {
            PhoenixDialogs.showOkDialog(this, "Invalid Account. Cannot populate the account info", true);
            return;
        }

        toolbar = findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getExternalCacheDir returns null when external storage is unavailable, so temp images
        // fall back to the internal cache.
        avatarFileManager = new AvatarUploadHelper();
        // FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
        // authority covers the chosen directory; launchCamera and the crop step both depend on it.
        avatarFileManager.pendingName = getPackageName() + ".account.file.provider";
        avatarFileManager.directory = getExternalCacheDir();
        if (avatarFileManager.directory == null) {
            avatarFileManager.directory = getCacheDir();
        }
        avatarFileManager.scaleSize = getResources().getInteger(R.integer.phoenix_account_user_avatar_max_size);

        avatarImage = findViewById(R.id.account_img_avatar);
        avatarImage.setContentDescription(getString(R.string.phoenix_accessibility_img_avatar));
        String imageUri = account.getUserData("image_uri");
        // Loads the avatar only when a URI is stored; otherwise the layout's default image stays.
        if (!Util.isEmpty(imageUri)) {
            AccountNetworkAPI accountAPI = AccountNetworkAPI.getInstance(this);
            OkHttpClient okHttpClient = accountAPI.getOkHttpClient();
            ImageLoader.loadImageIntoView(okHttpClient, this, imageUri, avatarImage);
        }

        changeAvatarIndicator = findViewById(R.id.account_change_avatar_indicator);
        avatarImage.setOnClickListener(multiActionClickListener);

        RecyclerView itemsList = findViewById(R.id.account_info_items_list);
        itemsList.setLayoutManager(new LinearLayoutManager(itemsList.getContext()));
        adapter = new AccountInfoAdapter(this);
        itemsList.setAdapter(adapter);

        avatarProgress = findViewById(R.id.account_change_avatar_progress);

        // Reads both account and changeAvatarIndicator, so it must run after both are assigned.
        updateChangeAvatarIndicatorVisibility();

        avatarUploadHandle = new AvatarUploadHandle(this);

        AnalyticsLogger.logEvent("phnx_acc_info_shown", null);
    }

    /**
     * Keeps the pending section so that a credential result delivered after recreation still knows
     * what to open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountInfoItemUri", selectedItemUri);
        outState.putBoolean("accountInfoItemOpenInBrowser", selectedItemOpenInBrowser);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedItemUri = savedInstanceState.getString("accountInfoItemUri");
        selectedItemOpenInBrowser = savedInstanceState.getBoolean("accountInfoItemOpenInBrowser", false);
    }

    /**
     * Receives the upload task's outcome. On success it stores the new image URI in the account
     * and reloads the avatar. On error it shows a toast, also opening the re-sign-in dialog for an
     * invalid access token, and then resets the avatar view.
     */
    static class AvatarUploadHandle implements AccountNetworkAPI.AvatarUploadCallback {
        AccountInfoActivity activity;

        AvatarUploadHandle(AccountInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String newImageUri) {
            activity.account.setUserData("image_uri", newImageUri);
            actionAfterUploadAvatar(true);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            String message = activity.getString(R.string.phoenix_change_user_avatar_error);
            if (errorInfo != null && errorInfo.getCode() == ErrorInfo.ErrorCode.INVALID_ACCESS_TOKEN) {
                message = activity.getString(R.string.phoenix_invalid_refresh_token_error);
                activity.showInvalidTokenDialog(activity.account.getUserData("username"));
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            actionAfterUploadAvatar(false);
        }

        /**
         * Does no UI work once the activity is null or finishing. On success, reloading the image
         * and resetting the view happen only when the stored URI is non-empty.
         */
        private void actionAfterUploadAvatar(boolean isSuccess) {
            if (activity != null && !activity.isFinishing()) {
                if (isSuccess) {
                    final String newImageUri = activity.account.getUserData("image_uri");
                    if (!Util.isEmpty(newImageUri)) {
                        AccountNetworkAPI accountAPI = AccountNetworkAPI.getInstance(activity);
                        OkHttpClient okHttpClient = accountAPI.getOkHttpClient();
                        ImageLoader.loadImageIntoView(okHttpClient, activity, (String) newImageUri, activity.avatarImage);
                        activity.resetAvatarView();
                    }
                } else {
                    activity.resetAvatarView();
                }
            }
        }
    }

    /**
     * The indicator appears only when the account has an access token and a valid session;
     * INVISIBLE hides it but keeps its layout space.
     */
    public void updateChangeAvatarIndicatorVisibility() {
        boolean showIndicator = this.account.hasAccessToken() && this.account.isSessionValid();
        changeAvatarIndicator.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * Tapping the avatar opens an action dialog offering the camera or the gallery.
     */
    private final View.OnClickListener multiActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomDialogHelper.showActionDialog(AccountInfoActivity.this, getString(R.string.phoenix_accessibility_img_avatar), AccountInfoActivity.this.onActionItemsClick);
        }
    };

    private final CustomDialogHelper.OnActionItemsClickListener onActionItemsClick = new CustomDialogHelper.OnActionItemsClickListener() {

        @Override
        public void onCameraClick() {
            // Runtime permissions exist from Android M; if the camera permission is not yet
            // granted, the camera starts from onRequestPermissionsResult instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(AccountInfoActivity.this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(AccountInfoActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION);
            } else {
                launchCamera(AccountInfoActivity.this);
            }
        }

        @Override
        public void onGalleryClick() {
            // The chooser's pick comes back to onActivityResult as LAUNCH_GALLERY.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.phoenix_select_picture)), LAUNCH_GALLERY);
        }
    };
    /**
     * Creates a timestamped temp file in the helper's directory, records the file and its
     * FileProvider URI in avatarFileManager, and asks the camera app to write the photo to that
     * URI with read and write grants. With no camera app, or while finishing, only a toast is
     * shown.
     */
    @VisibleForTesting
    public final void launchCamera(Context context) {
        String tempFileName = "tmp_avatar_" + System.currentTimeMillis() + ".jpg";
        File tempFile = avatarFileManager.tempFile = new File(avatarFileManager.directory, tempFileName);
        avatarFileManager.imageUri = FileProvider.getUriForFile(context,
                avatarFileManager.pendingName, tempFile);

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = avatarFileManager.imageUri;
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentCamera.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, imageUri));
        if (intentCamera.resolveActivity(context.getPackageManager()) != null && !isFinishing()) {
            startActivityForResult(intentCamera, LAUNCH_CAMERA);
        } else {
            Toast.makeText(this, getString(R.string.phoenix_camera_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each content description is the accessibility label, a space and the value, for example the
     * name label followed by the display name.
     */
    public final void updateAccountInfo() {
        String name = UiUtils.getDisplayNameOrNickname(account);
        nameText.setText(name);
        nameText.setContentDescription(getString(R.string.phoenix_accessibility_user_name) + " " + name);
        emailText.setText(account.getUserData("username"));
        emailText.setContentDescription(getString(R.string.phoenix_accessibility_user_id) + " "
                + account.getUserData("username"));
    }

    /**
     * Looks the account up again on every start: a missing account finishes the activity, and an
     * invalid session shows the re-sign-in dialog and stops there. Otherwise it refreshes the
     * header, shows one reused progress dialog that a tap outside cannot close, and starts an
     * AccountGroupsFetchTask with this activity, the user name and the account type, whose result
     * goes to AccountInfoResponseHandler.
     */
    @Override
    public void onStart() {
        super.onStart();
        account = (PhoenixAccount) AuthManager.getInstance(this).getAccount(accountUserName);
        if (account == null) {
            finish();
            return;
        }

        if (!account.isSessionValid()) {
            showInvalidTokenDialog(account.getUserData("username"));
            return;
        }

        updateAccountInfo();

        // Dialogs are shown only while the activity is not finishing.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        // Fetch the device client security status for this account
        AccountInfoResponseHandler statusResponse = new AccountInfoResponseHandler(this);
        AccountGroupsFetchTask statusTask = new AccountGroupsFetchTask();
        statusTask.callback = statusResponse;
        statusTask.execute(new Object[]{this, account.getUserData("username"), account.account.type});
    }

    /**
     * A dialog that cannot be cancelled by back or by an outside tap, with two exits that both
     * finish this activity. Continue first starts sign-in with the given user name as the login
     * hint and this activity as the origin; Cancel only closes.
     */
    @VisibleForTesting
    public final void showInvalidTokenDialog(String accountUserName) {
        final Dialog dialog = new Dialog(this);
        CustomDialogHelper.generateTwoVerticalButtonDialog(
                dialog,
                getString(R.string.phoenix_unable_to_load_account_info),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                view -> {
                    dialog.dismiss();
                    startActivity(new Auth.SignIn().setLoginHint(accountUserName).createIntent(this)
                            .putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "AccountInfoActivity"));
                    finish();
                },
                getString(R.string.phoenix_cancel),
                view -> {
                    dialog.dismiss();
                    finish();
                }
        );

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Empties the adapter's backing list each time the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        adapter.items.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        safeDismissProgressDialog();
    }

    /**
     * Does nothing while finishing; otherwise it dismisses only an existing dialog that is
     * showing, so repeated calls are harmless.
     */
    public void safeDismissProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Restores full opacity, deletes the helper's temp and crop files, hides the progress bar and
     * recomputes the indicator. It does nothing when the avatar view was never set up or the
     * activity is finishing.
     */
    public final void resetAvatarView() {
        if (avatarImage != null && !isFinishing()) {
            avatarImage.setAlpha(1f);
            avatarFileManager.deleteTempFiles();
            avatarProgress.setVisibility(View.GONE);
            updateChangeAvatarIndicatorVisibility();
        }
    }
}
