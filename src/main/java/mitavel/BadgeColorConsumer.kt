/*
 * Tints the badge's imageViewMitaVel image with each emitted value; the value must be an Int
 * color, or the cast throws, and the view is looked up again on every emission.
 */
package mitavel

import androidx.appcompat.widget.AppCompatImageView
import io.reactivex.rxjava3.functions.Consumer
import landaZo.core.R
import landaZo.core.view.mitavel.OWUserMitaVelView

class BadgeColorConsumer<T>(private val badge: OWUserMitaVelView) : Consumer<T> {
    override fun accept(t: T) {
        badge.findViewById<AppCompatImageView>(R.id.imageViewMitaVel)
            .setColorFilter(t as Int)
    }
}
