/*
 * Asks the view model's use case whether the login button should show and posts the answer. An
 * error response instead becomes a native error event, sent for the current post.
 */
package landaZo.core.presentation.flow.comment

import landaZo.core.data.remote.model.responses.LandaZoResponse

internal class CheckShouldShowLoginButtonAction(private val viewModel: CommentCreationViewModel) {
    suspend fun run() {
        val response = viewModel.shouldShowLoginUseCase.execute()
        if (response is LandaZoResponse.Success) {
            // The button shows when the success payload is non-empty.
            viewModel.showLoginButton.postValue(!response.data.isEmpty())
        } else if (response is LandaZoResponse.Error) {
            val errorEvent = viewModel.errorEventCreator.createNativeError(response.error.toString())
            viewModel.sendErrorEventUseCase.execute(
                viewModel.currentPostId,
                errorEvent
            )
        }
    }
}
