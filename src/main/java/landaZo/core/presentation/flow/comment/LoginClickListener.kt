/*
 * Starts the login flow from the comment activity's view model, using the stored view's context
 * and the activity theme.
 */
package landaZo.core.presentation.flow.comment

import android.view.View

class LoginClickListener(private val view: View, private val activity: CommentCreationActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        with(activity) {
            viewModel.startLoginFlow(view.context, themeParams)
        }
    }

}
