/*
 * Lists the user's notifications as "user: title" lines and forwards a tapped one to the view
 * model to be marked read. onCreate injects dependencies, sets the post id, subscribes to the list
 * and then asks for it to be loaded.
 */
package landaZo.core.presentation.flow.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.presentation.base.BaseMvvmActivity

/** The user's notifications, one line each; a tap marks one read. */
internal class NotificationsActivity :
    BaseMvvmActivity<NotificationsViewModel>(R.layout.landazo_core_activity_notifications) {

    /**
     * ViewModelProvider keeps one view model per activity, so each read of this getter returns the
     * same instance.
     */
    override val viewModel: NotificationsViewModel
        get() = ViewModelProvider(this, viewModelFactory)[NotificationsViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before the viewModel getter reads
        // viewModelFactory. If coreComponent is null, injection is skipped.
        LandaZoSdkManager.getInstance().coreComponent?.injectNotificationActivity(this)
        super.onCreate(savedInstanceState)
        viewModel.setupPostId(postId ?: "default")
        val list = findViewById<ListView>(R.id.landazo_core_notifications_list)
        viewModel.notificationsLiveData.observe { notifications ->
            val items = notifications.orEmpty()
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items.map { "${it.userName}: ${it.title}" })
            // The listener indexes the same list this adapter was built from, so a position maps
            // to the line that was tapped.
            list.setOnItemClickListener { _, _, position, _ -> viewModel.onNotificationClicked(items[position]) }
        }
        viewModel.loadNotifications()
    }

    companion object {
        fun start(context: Context, postId: String, themeParams: LandaZoThemeParams) {
            context.startActivity(
                Intent(context, NotificationsActivity::class.java).putExtra(POST_ID, postId).putExtras(themeParams.toBundle())
            )
        }
    }
}
