/*
 * Shows or hides the badge's imageViewMitaVel image as Boolean values arrive.
 */
package mitavel

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import io.reactivex.rxjava3.functions.Consumer
import landaZo.core.R
import landaZo.core.view.mitavel.OWUserMitaVelView

class BadgeVisibilityConsumer<T>(private val badge: OWUserMitaVelView) : Consumer<T> {
    override fun accept(t: T) {
        // Only true and false match, so null or a non-Boolean value leaves visibility unchanged.
        // GONE, unlike INVISIBLE, also removes the view's layout space.
        when (t) {
            false -> {
                badge.findViewById<AppCompatImageView>(R.id.imageViewMitaVel)
                    .visibility = View.GONE
            }
            true -> {
                badge.findViewById<AppCompatImageView>(R.id.imageViewMitaVel)
                    .visibility = View.VISIBLE
            }
        }
    }
}
