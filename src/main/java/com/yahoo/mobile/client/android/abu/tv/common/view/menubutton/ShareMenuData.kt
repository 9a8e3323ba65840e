package com.yahoo.mobile.client.android.abu.tv.common.view.menubutton

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.MenuItem
import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.tv.R
import kotlinx.parcelize.Parcelize

/**
 * Menu item that shares [link] with [shareTitle] as subject through the system chooser.
 * [spaceId] and [extras] are the tracking space id and parameters of the page the menu belongs to.
 */
@Parcelize
class ShareMenuData(
    override val title: String?,
    @IdRes override val menuId: Int,
    val shareTitle: String,
    val link: String?,
    val spaceId: Long,
    val extras: HashMap<String, String>
) : MenuData(title, menuId), Parcelable {

    override fun createOnclickListener(context: Context): MenuItem.OnMenuItemClickListener {
        return MenuItem.OnMenuItemClickListener {
            // Without a link nothing is shared.
            val url = link ?: return@OnMenuItemClickListener false
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/html"
                putExtra(Intent.EXTRA_SUBJECT, shareTitle)
                putExtra(Intent.EXTRA_TEXT, url)
            }.let { Intent.createChooser(it, context.getString(R.string.common_share_chooser_title)) }
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            context.startActivity(shareIntent)
            true
        }
    }
}
