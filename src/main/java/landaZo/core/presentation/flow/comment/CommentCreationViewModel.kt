/*
 * Holds the comment-creation screen's state and turns it into a post: the typed text, the optional
 * reply or edit target, and an attached image. Text comes in through onCommentTextChanged and an
 * image through uploadImage. An upload result is applied only if the caller has already set
 * isImageUploading to true and imagePublicId to the same id, so clearing either one discards a
 * late result. Outcomes reach the screen through LiveData: commentPostedLiveData on success, and
 * generalErrorLiveData with a string resource id on any failure.
 */
package landaZo.core.presentation.flow.comment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.OWPermissionsProvider
import landaZo.core.R
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ImageContentType
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.UserRegistrationState
import landaZo.core.domain.model.Comment
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.*
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.CloudinaryFactory
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

internal class CommentCreationViewModel @Inject constructor(
    private val createCommentUseCase: CreateCommentUseCase,
    resourceProvider: ResourceProvider,
    authorizationRepository: AuthorizationRepository,
    private val startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
    private val typingCommentUseCase: TypingCommentUseCase,
    private val commentSendErrorEventUseCase: SendErrorEventUseCase,
    private val customizeViewUseCase: CustomizeViewUseCase,
    private val cloudinarySignUseCase: CloudinarySignUseCase,
    private val getConnectNetworksUseCase: GetConnectNetworksUseCase,
    private val viewActionCallbackUseCase: ViewActionCallbackUseCase,
    private val owPermissionsProvider: OWPermissionsProvider,
    private val enableCreateCommentNewDesignUseCase: EnableCreateCommentNewDesignUseCase,
    sharedPreferencesProvider: SharedPreferencesProvider,
    dispatchers: DispatchersProvider,
    private val getConfigUseCase: GetConfigUseCase,
    private val getGiphyProviderUseCase: GetGiphyProviderUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /** True from the start of an image upload until it ends or the image is removed. */
    val isImageUploading = MutableLiveData<Boolean>()
    /** The id the selected image is uploaded under; null when none is selected. */
    var imagePublicId: String? = null
    /**
     * The image sent with the post; null means text only.
     */
    val imageDataLiveData = MutableLiveData<ImageContentType?>()
    /**
     * Holds a string resource id rather than text; post failures and upload failures both set the
     * same general error.
     */
    val generalErrorLiveData = MutableLiveData<Int>()

    /** The comment replied to, when the screen writes a reply. */
    var replyCommentInfo: ReplyCommentInfo? = null
    /** The comment edited, when the screen edits one. */
    var editCommentInfo: EditCommentInfo? = null
    /** The comment as typed so far. */
    private var commentText = ""
    /** The comment the server took; the screen closes on it. */
    val commentPostedLiveData = MutableLiveData<Comment>()

    /**
     * Stored untrimmed; trimming happens only when the comment is posted.
     */
    fun onCommentTextChanged(text: String) {
        commentText = text
    }

    /**
     * Posts the typed comment (a reply or an edit when the screen was opened for one) as the current
     * user; a guest posts under [nickname] when one is given. A guest whom the spot makes register is
     * sent to log in instead.
     */
    fun onSignUpOrPostClicked(nickname: String, activityContext: Context, themeParams: LandaZoThemeParams) {
        val user = userLiveData.value
        // Reads only the config already loaded; if it is not a Success, config is null and the
        // force-register rule below does not apply.
        val config = (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data
        // A null user counts as unregistered, so for a user who is missing or not registered, the
        // config flag alone decides whether login is forced.
        if (user?.registered != true && config?.init?.policyForceRegister == true) {
            startLoginUIFlowUseCase.execute(activityContext, currentPostId, themeParams)
            return
        }
        // An image alone is enough to post; only blank text with no image is skipped.
        if (commentText.isBlank() && imageDataLiveData.value == null) return
        // The state is judged on the untrimmed nickname: "  " gives GUEST_CAN_POST with nickname
        // "", while "Ann " gives GUEST_CAN_POST_WITH_NICKNAME with "Ann". messageId is set only
        // when editing, so a null editCommentInfo makes a new comment.
        val params = CreateCommentUseCase.InParams(
            postId = currentPostId,
            message = commentText.trim(),
            userData = user,
            nickname = nickname.trim(),
            userRegistrationState = if (nickname.isBlank()) UserRegistrationState.GUEST_CAN_POST
                else UserRegistrationState.GUEST_CAN_POST_WITH_NICKNAME,
            replyCommentInfo = replyCommentInfo,
            labels = null,
            image = imageDataLiveData.value,
            messageId = editCommentInfo?.commentId,
            appId = activityContext.packageName
        )
        // The second and third handlers both show the same general error, so the screen cannot
        // tell one failure from the other.
        execute(
            { commentPostedLiveData.postValue(createCommentUseCase.execute(params)) },
            { generalErrorLiveData.postValue(R.string.landazo_core_general_error) },
            { generalErrorLiveData.postValue(R.string.landazo_core_general_error) }
        )
    }

    /**
     * Uses postValue, so it can be called from any thread; a read of imageDataLiveData.value right
     * after may still return the previous image.
     */
    fun setImageData(imageData: ImageContentType?) = imageDataLiveData.postValue(imageData)

    /**
     * With imagePublicId null, the success check in uploadImage no longer matches, so an upload
     * still in flight cannot reattach the removed image.
     */
    fun onGifOrImageRemoved() {
        imagePublicId = null
        isImageUploading.postValue(false)
        setImageData(null)
    }

    fun uploadImage(publicId: String, imageString: String) {
        execute {
            CloudinaryFactory.instance.uploadToCloudinary(cloudinarySignUseCase, currentPostId,
                publicId,
                imageString,
                { width: Int?, height: Int? ->
                    if (isImageUploading.value == true
                        && imagePublicId == publicId
                    ) {
                        // ImageContentType takes height before width, the reverse of the
                        // callback's order.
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
                    generalErrorLiveData.postValue(R.string.landazo_core_general_error)
                    // Clears the failed image so that a post cannot carry it.
                    onGifOrImageRemoved()
                })
        }
    }

}
