package landaZo.core.presentation.flow.comment

import landaZo.core.R
import landaZo.core.data.remote.model.ImageContentType
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.CloudinaryFactory

internal class CommentCreationViewModel : BaseViewModel() {

    fun uploadImage(publicId: String, imageString: String) {
        execute {
            CloudinaryFactory.getInstance().uploadToCloudinary(cloudinarySignUseCase, currentPostId,
                publicId,
                imageString,
                { width: Int, height: Int ->
                    if (isImageUploading.value == true
                        && imagePublicId == publicId
                    ) {
                        // Only applied while an upload is still flagged and the finished id is the
                        // one currently selected, so a result for a removed or replaced image is
                        // dropped.
                        setImageData(ImageContentType(null, publicId, height, width))
                        isImageUploading.postValue(false)
                    }
                },
                { errorString: String ->
                    execute {
                        val errorEvent = errorEventCreator.createNativeError(errorString)
                        sendErrorEventUseCase.execute(
                            currentPostId,
                            errorEvent
                        )
                    }
                    // On failure the user gets the general error and the selected media is
                    // cleared, alongside the error report.
                    generalErrorLiveData.postValue(R.string.landazo_core_general_error)
                    onGifOrImageRemoved()
                })
        }
    }

}
