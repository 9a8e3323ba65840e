package landaZo.core.domain.model

/** A confirm dialog: the primary button is the positive one, the optional secondary the negative one. */
class ConversationDialogData(
    val title: String? = null,
    val message: String,
    val primaryButton: String,
    val primaryButtonCallback: () -> Unit = {},
    val secondaryButton: String? = null,
    val secondaryButtonCallback: () -> Unit = {}
) {
    val positiveButtonText: String get() = primaryButton
    val onPositiveButtonClick: () -> Unit get() = primaryButtonCallback
    val negativeButtonText: String? get() = secondaryButton
    val onNegativeButtonClick: () -> Unit get() = secondaryButtonCallback
}

/** The moderation menu of the user's own held comment; its first option deletes it. */
class ConversationModerationDialogData(val options: Array<String>, val onDeleteClick: () -> Unit)
