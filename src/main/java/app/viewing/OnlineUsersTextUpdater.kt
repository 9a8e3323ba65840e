/*
 * RxJava consumer that shows each emitted value as the online-users text; any value that is not a
 * String makes the cast throw.
 */
package app.viewing

import android.widget.TextView

import io.reactivex.rxjava3.functions.Consumer

import landaZo.core.R
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView

class OnlineUsersTextUpdater(@JvmField val counterView: OnlineViewingUsersCounterView): Consumer<Any> {
    override fun accept(text: Any) {
        (counterView.`_$_findCachedViewById`(R.id.textViewOnlineUsers) as TextView).text = text as String
    }
}
