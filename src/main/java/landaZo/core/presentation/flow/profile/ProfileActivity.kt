/*
 * Shows one user's profile. The activity injects itself, binds four text LiveData streams to three
 * text views, and appends each emitted page of posts to a list as plain text views. Only after
 * these observers are in place does it ask the view model to load data for the user id carried by
 * the launching Intent.
 */
package landaZo.core.presentation.flow.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.presentation.base.BaseMvvmActivity

/** A commenter's profile screen: their name, how many comments they wrote, and those comments. */
internal class ProfileActivity :
    BaseMvvmActivity<ProfileViewModel>(R.layout.landazo_core_activity_profile) {

    override val viewModel: ProfileViewModel
        get() = ViewModelProvider(this, viewModelFactory)[ProfileViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate. If coreComponent is null, the safe call skips
        // injection entirely.
        LandaZoSdkManager.getInstance().coreComponent?.injectProfileActivity(this)
        super.onCreate(savedInstanceState)
        viewModel.setupPostId(postId ?: "default")
        val posts = findViewById<LinearLayout>(R.id.landazo_core_profile_posts)
        viewModel.userNameLiveData.observe { findViewById<TextView>(R.id.landazo_core_profile_user_name).text = it }
        viewModel.postsCountTextLiveData.observe { findViewById<TextView>(R.id.landazo_core_profile_posts_count).text = it }
        // Writes to the same view as the posts count above, so whichever of the two emits last is
        // what is shown.
        viewModel.noPostsLiveData.observe { findViewById<TextView>(R.id.landazo_core_profile_posts_count).text = it }
        viewModel.customMessageLiveData.observe { findViewById<TextView>(R.id.landazo_core_profile_message).text = it }
        // Each emission appends its posts after the views already added; views from earlier pages
        // are not removed.
        viewModel.postsLiveData.observe { page ->
            page.forEach { post ->
                posts.addView(TextView(this).apply {
                    // Null content gives empty text, and parts with null text are skipped. For
                    // example, parts with texts "Hi", null and "there" become two lines.
                    text = post.content.orEmpty().mapNotNull { it.text }.joinToString("\n")
                    setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.landazo_core_comment_top_margin))
                })
            }
            posts.visibility = View.VISIBLE
        }
        // getStringExtra returns null when the extra is absent, and that null is passed on as is.
        viewModel.loadInitialState(intent.getStringExtra(EXTRA_USER_ID))
    }

    companion object {
        private const val EXTRA_USER_ID = "user_id"

        fun start(context: Context, postId: String, userId: String, themeParams: LandaZoThemeParams) {
            context.startActivity(
                Intent(context, ProfileActivity::class.java)
                    .putExtra(POST_ID, postId)
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtras(themeParams.toBundle())
            )
        }
    }
}
