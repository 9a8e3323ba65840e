/*
 * Inflates its counter layout into itself and subscribes to the view model's viewer-count text,
 * handing each value on the main thread to an OnlineUsersTextUpdater built on this view.
 */
package landaZo.core.view.onlineusersviewingcounter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.viewing.OnlineUsersTextUpdater
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import landaZo.core.R

/**
 * Shows how many users are viewing the conversation, as its view model reports it.
 */
class OnlineViewingUsersCounterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private var disposable: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.landazo_core_online_viewing_users_counter, this, true)
    }

    /**
     * Calling this again drops the previous subscription first, so only the latest view model
     * feeds the view.
     */
    fun configure(viewModel: OnlineViewingUsersCounterViewModel) {
        disposable?.dispose()
        // The main executor keeps view updates on the UI thread, whatever thread emits the counts.
        disposable = viewModel.outputs.viewingUsersText
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(context)))
            .subscribe(OnlineUsersTextUpdater(this))
    }

    /** The view lookup the Kotlin synthetic plugin gave views; OnlineUsersTextUpdater calls it. */
    fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)

    /**
     * Stops updates once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        disposable?.dispose()
        super.onDetachedFromWindow()
    }
}
