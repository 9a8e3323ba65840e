/*
 * Shows the chosen GIF in the comment activity. A non-null media plays its original URL through
 * showAnimation. Null hides both the content image and its remove button.
 */
package landaZo.core.presentation.flow.comment

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import landaZo.common.gif.GiphyMedia
import landaZo.core.R

class GifMediaObserver<T : Any?>(private val activity: CommentCreationActivity) :
    Observer<GiphyMedia> {
    override fun onChanged(gifMedia: GiphyMedia?) {
        gifMedia?.let {
            with(activity) { showAnimation(it.original?.url) }
        } ?: run {
            // Both views are hidden together, so no remove button is left without an image.
            with(activity) {
                findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.landazo_core_iv_remove_media_content).visibility =
                    View.GONE
            }
        }
    }

}
