package landaZo.common.customui

import android.view.View

/** The SDK views the host app may restyle. */
enum class CustomizableViewType {
    NAVIGATION_TITLE_TEXT_VIEW,
    COMMUNITY_GUIDELINES_TEXT_VIEW,
    COMMUNITY_QUESTION_TEXT_VIEW,
    READ_ONLY_TEXT_VIEW,
    EMPTY_STATE_READ_ONLY_TEXT_VIEW,
    SAY_CONTROL_IN_PRE_CONVERSATION_TEXT_VIEW,
    SAY_CONTROL_IN_CONVERSATION_TEXT_VIEW
}

/** Restyles an SDK view once it is shown. */
interface CustomUIDelegate {
    fun customizeView(viewType: CustomizableViewType, view: View, isDarkModeEnabled: Boolean, postId: String)
}
