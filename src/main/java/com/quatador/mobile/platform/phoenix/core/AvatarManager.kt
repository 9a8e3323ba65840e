/*
 * Prepares the intents for taking, picking and cropping an avatar picture, and decodes the chosen
 * image into a bitmap off the main thread. The camera and crop intents each create a timestamped
 * jpg in the cache directory and expose it through the app's FileProvider with read and write
 * grants; cleanup() deletes whichever of these files exists. fetchBitmapUriFromIntent picks the
 * image URI from a result intent, and ProfileImageBitmapLoaderTask decodes it, center-crops
 * unedited images to imageSize and reports to OnProfileImageUpdatedListener. takePictureUri stays
 * Uri.EMPTY until getCameraIntent runs, and both the picker intent and the URI fallback read it.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.yahoo.mobile.client.share.util.Util

import java.io.File

/**
 * Manager class for handling avatar updates
 */
internal open class AvatarManager(context: Context) {
    /**
     * Assigned only by getCameraIntent and getImageEditorIntent, which is why cleanup checks
     * isInitialized before touching them.
     */
    internal lateinit var takePictureFile: File
    internal lateinit var cropPictureFile: File
    /**
     * This authority must match a FileProvider declared by the app, or getUriForFile throws.
     */
    private val fileProviderAuthority: String = context.packageName + ".account.file.provider"
    private val cacheDirectory: File
    internal var takePictureUri: Uri
    internal var imageSize: Int
    fun cleanup() {
        if (this::takePictureFile.isInitialized && takePictureFile.exists()) {
            takePictureFile.delete()
        }
        if (this::cropPictureFile.isInitialized && cropPictureFile.exists()) {
            cropPictureFile.delete()
        }
    }

    /**
     * Looks at the intent's data first, then a non-empty action string parsed as a URI, which
     * overrides the data. If both leave the URI empty, it falls back to takePictureUri when that
     * is non-empty.
     */
    internal open fun fetchBitmapUriFromIntent(intent: Intent?): Uri? {
        var pictureUri: Uri? = null
        if (intent != null) {
            pictureUri = intent.data
        }
        if (!Util.isEmpty(intent?.action)) {
            pictureUri = Uri.parse(intent?.action)
        }
        if (Util.isEmpty(pictureUri) && !Util.isEmpty(takePictureUri)) {
            pictureUri = takePictureUri
        }
        return pictureUri
    }

    internal open fun getCameraIntent(context: Context): Intent {
        val timeStamp = System.currentTimeMillis()
        // The timestamp gives each capture its own file name. Because the field is overwritten,
        // cleanup only deletes the most recent capture file.
        takePictureFile = File(cacheDirectory,
                "tmp_avatar_" + timeStamp + ".jpg")
        // Stored so the picker intent and fetchBitmapUriFromIntent can fall back to this content
        // URI.
        takePictureUri = FileProvider.getUriForFile(context, fileProviderAuthority, takePictureFile)!!
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri)
        // The grant flags apply to URIs in both data and clipData, so setting clipData lets the
        // camera app write to the output URI.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        takePictureIntent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, takePictureUri)
        return takePictureIntent
    }

    fun getImagePickerIntent(): Intent {
        // Restricts the document picker to openable image documents.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = MIME_TYPE_IMAGE
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, takePictureUri)
        return intent
    }

    internal open fun getImageEditorIntent(context: Context, picUri: Uri): Intent {
        val timeStamp = System.currentTimeMillis()
        cropPictureFile = File(cacheDirectory,
                "tmp_crop_avatar_" + timeStamp + ".jpg")
        val croppedPictureUri = FileProvider.getUriForFile(context, fileProviderAuthority, cropPictureFile)!!
        // Asks for a 1:1 square crop, written to croppedPictureUri; return-data false keeps the
        // result from being returned inline in the intent.
        val cropIntent = Intent("com.android.camera.action.CROP")
        cropIntent.setDataAndType(picUri, MIME_TYPE_IMAGE)
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, croppedPictureUri)
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        cropIntent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, croppedPictureUri)
        cropIntent.putExtra("crop", "true")
        cropIntent.putExtra("return-data", false)
        cropIntent.putExtra("scale", true)
        cropIntent.putExtra("scaleUpIfNeeded", true)
        cropIntent.putExtra("aspectX", 1)
        cropIntent.putExtra("aspectY", 1)
        return cropIntent
    }

    class ProfileImageBitmapLoaderTask(var onProfileImageUpdatedListener: OnProfileImageUpdatedListener?, var isEdited: Boolean, var pictureUri: Uri?, var imageSize: Int) : AsyncTask<Context, Void, Bitmap?>() {
        override fun doInBackground(vararg contexts: Context): Bitmap? {
            // Only the first Context is used, so execute must be given at least one.
            val context = contexts[0]
            var bitmap: Bitmap? = null
            try {
                val uri = pictureUri
                val loadedBitmap = if (uri != null) BitmapUtils.decodeUri(context, uri) else null
                // Edited images are used as decoded, while others are center-cropped to imageSize.
                // A null URI, a failed decode or any exception leaves bitmap null.
                bitmap = if (loadedBitmap != null && !isEdited) {
                    BitmapUtils.centerCropToSize(imageSize, loadedBitmap)
                } else {
                    loadedBitmap
                }
            } catch (ex: Exception) {
                ex.localizedMessage
            }
            return bitmap
        }

        /**
         * A null bitmap reports failure; with no listener, nothing is reported.
         */
        override fun onPostExecute(profileBitmap: Bitmap?) {
            if (onProfileImageUpdatedListener != null) {
                if (profileBitmap != null) {
                    onProfileImageUpdatedListener!!.onProfileImageUpdateSuccess(profileBitmap)
                } else {
                    onProfileImageUpdatedListener!!.onProfileImageUpdateFailure()
                }
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancellation, so the listener hears
         * cancelled rather than success or failure.
         */
        override fun onCancelled() {
            super.onCancelled()
            if (onProfileImageUpdatedListener != null) {
                onProfileImageUpdatedListener!!.onProfileImageUpdateCancelled()
            }
        }

    }

    internal interface OnProfileImageUpdatedListener {
        fun onProfileImageUpdateSuccess(profileImage: Bitmap)
        fun onProfileImageUpdateFailure()
        fun onProfileImageUpdateStarted()
        fun onProfileImageUpdateCancelled()
    }

    companion object {
        const val MIME_TYPE_IMAGE = "image/*"
    }

    init {
        // Prefers the external cache and uses the internal cache when external storage is
        // unavailable (null).
        cacheDirectory = context.externalCacheDir ?: context.cacheDir
        takePictureUri = Uri.EMPTY
        // Read from an integer resource; the task uses it as the target size for center-cropping.
        imageSize = context.resources.getInteger(R.integer.phoenix_account_user_avatar_max_size)
    }
}
