// Stand-in for the Kotlin Android Extensions synthetic properties of the pre-conversation layout (landazo_core_fragment_pre_conversation), as PreConversationFragment imports them.
package kotlinx.android.synthetic.main.spotim_core_fragment_pre_conversation

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.syntheticView
import landaZo.core.R
import landaZo.core.view.PreConversationLayout

/**
 * Each access here runs a fresh findViewById through the fragment's view, whereas the Kotlin
 * Android Extensions plugin keeps views it has found in a per-fragment cache and reuses them.
 */
internal val Fragment.preConversationContainer: PreConversationLayout get() = syntheticView(R.id.preConversationContainer)
val Fragment.btnPreConvRetry: View get() = syntheticView(R.id.btnPreConvRetry)
val Fragment.landazo_core_publisher_ad_view: FrameLayout get() = syntheticView(R.id.landazo_core_publisher_ad_view)
val Fragment.landazo_core_publisher_web_ad_view: FrameLayout get() = syntheticView(R.id.landazo_core_publisher_web_ad_view)
val Fragment.landazo_core_notification_layout: View get() = syntheticView(R.id.landazo_core_notification_layout)
val Fragment.landazo_core_notification_counter: View get() = syntheticView(R.id.landazo_core_notification_counter)
val Fragment.landazo_core_notification_close: View get() = syntheticView(R.id.landazo_core_notification_close)
val Fragment.landazo_core_button_show_comments: View get() = syntheticView(R.id.landazo_core_button_show_comments)
val Fragment.landazo_core_layout_avatar: View get() = syntheticView(R.id.landazo_core_layout_avatar)
val Fragment.landazo_core_layout_real_time: View get() = syntheticView(R.id.landazo_core_layout_real_time)
val Fragment.landazo_core_item_community_question_view: View get() = syntheticView(R.id.landazo_core_item_community_question_view)
val Fragment.landazo_core_online_viewing_users: View get() = syntheticView(R.id.landazo_core_online_viewing_users)
val Fragment.landazo_core_recycler_view: RecyclerView get() = syntheticView(R.id.landazo_core_recycler_view)
val Fragment.landazo_core_text_write_comment: TextView get() = syntheticView(R.id.landazo_core_text_write_comment)
val Fragment.landazo_core_text_typing_count: TextView get() = syntheticView(R.id.landazo_core_text_typing_count)
val Fragment.landazo_core_text_blitz: TextView get() = syntheticView(R.id.landazo_core_text_blitz)
val Fragment.landazo_core_text_terms: TextView get() = syntheticView(R.id.landazo_core_text_terms)
val Fragment.landazo_core_text_privacy: TextView get() = syntheticView(R.id.landazo_core_text_privacy)
val Fragment.landazo_core_text_add_landazo: TextView get() = syntheticView(R.id.landazo_core_text_add_landazo)
