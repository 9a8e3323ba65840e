/*
 * Dispatches a click to one of two actions chosen by the integer kind fixed at construction,
 * casting the untyped view and both arguments to what that action needs. Kind 0 treats them as an
 * account screen, a dialog and a login hint, and any other kind treats them as a 360 image view,
 * article content and view config.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.slideshow.lightbox.ui.ImageLightboxActivity
import com.valsatec.article.ui.view.sections.Article360ImageView
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * ArgActionClickListener
 * Runs the click action selected by [kind] on [view] with two arguments.
 */
class ArgActionClickListener(val view: KeyEvent.Callback?, val first: Any?, val second: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        // Every kind other than 0 takes the image branch, so each cast there throws
        // ClassCastException if the arguments were built for a different action.
        when (kind) {
            0 -> (view as AccountInfoActivity).let { activity ->
                (first as Dialog).dismiss()
                // The sign-in intent is pre-filled with the hint from second and tagged with an
                // origin extra before it is started.
                activity.startActivity(
                    Auth.SignIn().setLoginHint(second as String)
                        .createIntent(activity)
                        .also { intent -> intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "AccountInfoActivity") }
                )
                // The account screen finishes right after starting sign-in, so it leaves the back
                // stack.
                activity.finish()
            }
            else -> (view as Article360ImageView).also { imageView ->
                with(first as ArticleContent) {
                    // The lightbox gets this content's uuid and requestId together with the
                    // config's additional tracking params.
                    ImageLightboxActivity.launch(
                        imageView.context,
                        uuid, 0, (second as ArticleViewConfig).additionalTrackingParams, "image", requestId,
                        true
                    )
                }
            }
        }
    }
}
