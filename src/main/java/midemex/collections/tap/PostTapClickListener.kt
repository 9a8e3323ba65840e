package midemex.collections.tap

import android.view.View
import com.quatador.mobile.ads.midemex.ui.component.CollectionsPostTapAdapter

/**
 * Click listener that updates the adapter's ad params for the clicked position and reports the click
 */
class PostTapClickListener(
    val adapter: CollectionsPostTapAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The position is fixed when the listener is built; params are updated before the click is
        // reported.
        adapter.b.updateAdParamsAndAdUnit(position)
        adapter.b.notifyClicked()
    }
}
