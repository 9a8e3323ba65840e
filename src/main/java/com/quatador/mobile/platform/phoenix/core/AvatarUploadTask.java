/*
 * Uploads a bitmap as an account's avatar on a background thread and reports the resulting image
 * URL to a listener. doInBackground builds crop parameters for a centred square and compresses the
 * bitmap to JPEG. It posts both as a multipart request, with the account's headers, to the images
 * endpoint on the provider's host. The reply is parsed into AvatarUploadResult. onPostExecute
 * rewrites the width in the URL to 192 and calls onSuccess, or calls onFailure with the stored
 * error message.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

public final class AvatarUploadTask extends AsyncTask<Object, Void, AvatarUploadResult> {

    public interface AvatarUploadListener {
        void onSuccess(@NonNull String imageUri);
        void onFailure(@Nullable String message);
    }

    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public final @NonNull Bitmap bitmap;
    public @Nullable AvatarUploadListener listener;
    /**
     * Set in doInBackground when the upload throws, then handed to onFailure on the UI thread.
     */
    public @Nullable String errorMessage;

    public AvatarUploadTask(@NonNull final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @NonNull
    public static Uri getUploadUri(@NonNull final Context context, @NonNull final AuthConfig config) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(config.host).appendEncodedPath("api/v3/users/@me/images");
        return new BaseUri(builder).Builder(context).build();
    }

    @VisibleForTesting
    @NonNull
    public static String buildCropParams(final int width, final int height) {
        // The square side is the shorter edge, centred on the longer one: for 400 by 300 the side
        // is 300, x is 50 and y is 0.
        final int size = (width < height) ? width : height;
        //x and y values indicate coordinates of top left corner.
        final int x = (width - size) / 2;
        final int y = (height - size) / 2;

        return "{" +
                "\"cropx\":" + x + "," +
                "\"cropy\":" + y + "," +
                "\"cropw\":" + size + "," +
                "\"croph\":" + size +
                "}";
    }

    @NonNull
    public static String createFileName() {
        return "avatar_" + System.currentTimeMillis() + ".jpg";
    }

    @NonNull
    public static byte[] compressBitmap(@NonNull final Bitmap bitmap) throws IOException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A false return from compress becomes an IOException, so doInBackground reports it as an
        // upload failure.
        if (!bitmap.compress(COMPRESS_FORMAT, 100, stream)) {
            throw new IOException("Unable to compress bitmap");
        }

        return stream.toByteArray();
    }

    @Override
    public final AvatarUploadResult doInBackground(Object... params) {
        // Expected params are the Context, the account GUID, the AvatarUploadListener and an
        // optional provider name; anything but a String in the fourth slot selects the empty
        // provider.
        final Context context = (Context) params[0];
        final String accountGuid = (String) params[1];
        Object configArg = params[3];
        final String provider;
        if (configArg instanceof String) {
            provider = (String) configArg;
        } else {
            provider = "";
        }
        final PhoenixAccount account = (PhoenixAccount) ((AuthManager) AuthManager.getInstance(context))
                .getAccount(accountGuid);
        // Stored here on the background thread and read later by onPostExecute.
        listener = (AvatarUploadListener) params[2];
        final AccountNetworkAPI api = AccountNetworkAPI.getInstance(context);
        try {
            final ArrayList<AccountNetworkAPI.MultipartPart> parts = new ArrayList<>();

            // Crop values come from the full bitmap's size and are sent as the first part, ahead
            // of the JPEG file part.
            final String cropParams = buildCropParams(bitmap.getWidth(), bitmap.getHeight());

            final AccountNetworkAPI.MultipartPart part1 = new AccountNetworkAPI.MultipartPart();
            part1.name = "image_post_body";
            part1.value = cropParams;
            parts.add(part1);

            final String fileName = createFileName();
            final RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), compressBitmap(bitmap));

            final AccountNetworkAPI.MultipartPart part2 = new AccountNetworkAPI.MultipartPart();
            part2.name = "image_file";
            part2.fileName = fileName;
            part2.body = body;
            parts.add(part2);

            final HashMap<String, String> headers = account.getRequestHeaders(context);

            final String response = api.postMultipart(context, getUploadUri(context, AccountConnectors.INSTANCE.obtainAccountProvider(context, provider)),
                    headers, parts);

            return AvatarUploadResult.parse(response);
        } catch (HttpConnectionException e) {
            final int code = e.getRespCode();
            errorMessage = e.getMessage();
        } catch (JSONException | IOException e) {
            errorMessage = e.getMessage();
        }
        // Reached only after a caught failure has set errorMessage; the null result tells
        // onPostExecute to report failure.
        return null;
    }

    @Override
    public final void onPostExecute(AvatarUploadResult avatarUploadResult) {
        if (avatarUploadResult != null) {
            // The width is matched together with its trailing dot. For width 512 and a URL ending
            // in 512.jpg, the first "512." found is replaced, giving 192.jpg.
            final String currentWidthStr = String.valueOf(avatarUploadResult.width) + ".";
            String finalUrl = avatarUploadResult.imageUrl;

            final int currentWidthLoc = finalUrl.indexOf(currentWidthStr);
            final int targetWidth = 192;

            // No rewrite happens when the width is already 192, or when the width text is not
            // found after the URL's first character.
            if (targetWidth != avatarUploadResult.width && currentWidthLoc > 0) {
                final String beforeWidth = finalUrl.substring(0, currentWidthLoc);
                final String afterSize = finalUrl.substring(currentWidthLoc + currentWidthStr.length());
                finalUrl = beforeWidth + String.valueOf(targetWidth) + "." + afterSize;
            }
            // An empty image URL is reported through onFailure, not onSuccess.
            if (!Util.isEmpty(finalUrl)) {
                listener.onSuccess(finalUrl);
            } else {
                listener.onFailure("ImageUrl is empty");
            }
        } else {
            listener.onFailure(errorMessage);
        }
    }
}
