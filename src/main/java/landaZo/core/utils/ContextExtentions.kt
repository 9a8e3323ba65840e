/*
 * Context and Activity helpers for the conversation UI: alert dialogs, pick-list menus for comment
 * and moderation actions, clipboard copy with vibration and toast feedback, a share chooser and a
 * themed text color. Each dialog helper gets its builder from createAlertDialogBuilder and passes
 * its dialogTheme through.
 */
package landaZo.core.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.annotation.StyleRes
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import landaZo.core.R
import landaZo.core.domain.model.ConversationDialogData
import landaZo.core.domain.model.ConversationModerationDialogData

/**
 * A theme of 0 means no style resource, so the context is used as it is. Any other id wraps the
 * context so the dialog takes that style.
 */
internal fun createAlertDialogBuilder(
    @StyleRes dialogTheme: Int,
    context: Context
) = if (dialogTheme == 0) {
    AlertDialog.Builder(context)
} else {
    AlertDialog.Builder(ContextThemeWrapper(context, dialogTheme))
}

internal fun Context.copyToClipboard(text: String) {
    vibrate()
    val clipboard: ClipboardManager =
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    val clip = ClipData.newPlainText("", text)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(this, R.string.landazo_core_copy_message, Toast.LENGTH_LONG).show()
}

/**
 * TypedValue.data stays 0 when the attribute does not resolve, so that case falls back to cool
 * grey. A theme color of 0 (transparent black) also gets grey.
 */
internal fun Context.getColorFromCustomAttr(): Int {
    return TypedValue().also { theme.resolveAttribute(R.attr.landazo_core_info_text_color, it, true) }.data
        .let { if (it == 0) ContextCompat.getColor(this, R.color.landazo_core_cool_grey) else it }
}

internal fun Context.showAlertDialog(dialog: ConversationDialogData, @StyleRes dialogTheme: Int = 0) {
    val alertDialogBuilder =
        createAlertDialogBuilder(dialogTheme, this)
    // The title and the negative button are optional: null skips them, leaving a message with a
    // single positive button.
    dialog.title?.let { alertDialogBuilder.setTitle(it) }
    alertDialogBuilder.setMessage(dialog.message)
    alertDialogBuilder.setPositiveButton(
        dialog.positiveButtonText,
        object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialog.onPositiveButtonClick.invoke()
            }
        })
    dialog.negativeButtonText?.let {
        alertDialogBuilder.setNegativeButton(
            it,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                    dialog.onNegativeButtonClick.invoke()
                }
            })
    }

    alertDialogBuilder
        .show()
}

internal fun Context.showCommentAction(
    actions: Map<String, () -> Unit>,
    onCancel: () -> Unit,
    @StyleRes dialogTheme: Int = 0
) {
    val alertDialog =
        createAlertDialogBuilder(dialogTheme, this)
    // Items show in the map's key order. The click handler rebuilds the same key array to turn the
    // tapped index back into its action.
    alertDialog.setItems(actions.keys.toTypedArray(), object : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
            val name = actions.keys.toTypedArray()[which]
            actions.getValue(name).invoke()
        }
    })
    // onCancel runs only when the dialog is cancelled, such as by a back press. Choosing an item
    // dismisses the dialog without calling it.
    alertDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
        override fun onCancel(dialogInterface: DialogInterface?) {
            onCancel.invoke()
        }
    })
    alertDialog.show()
}

internal fun Context.showModerationCommentAction(
    dialogData: ConversationModerationDialogData,
    @StyleRes dialogTheme: Int = 0
) {
    val alertDialog =
        createAlertDialogBuilder(dialogTheme, this)

    alertDialog.setItems(dialogData.options, object : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, position: Int) {
            // Only position 0 (delete) has an action. Any other option just closes the menu.
            when (position) {
                0 -> dialogData.onDeleteClick.invoke()
            }
        }
    })
    alertDialog.show()
}

internal fun Activity.showSharedMenu(text: String) {
    ShareCompat.IntentBuilder
        .from(this)
        .setType("text/plain")
        .setChooserTitle("Share URL")
        .setText(text)
        .startChooser()
}

internal fun Context.vibrate() {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // One 200 ms pulse at the default amplitude.
    vibrator.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE))
}
