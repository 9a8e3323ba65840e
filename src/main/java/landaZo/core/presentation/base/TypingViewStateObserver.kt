/*
 * Turns each observed real-time update into a TypeViewState posted to a MediatorLiveData. The
 * typing view shows only while the counter matching the current real-time type is positive.
 */
package landaZo.core.presentation.base

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.view.typingview.RealTimeViewType
import landaZo.core.view.typingview.TypeViewState

internal class TypingViewStateObserver<T>(
    private val data: MediatorLiveData<TypeViewState>
) : Observer<T> {
    override fun onChanged(o: T) {
        // Null info, or a matching counter of zero or less, posts HIDE. For example, BLITZ with
        // blitzCounter 0 hides even when typingCounter is 3.
        val info = o as RealTimeInfo?
        if ((info?.realTimeType == RealTimeViewType.BLITZ && info.blitzCounter > 0)
            || (info?.realTimeType == RealTimeViewType.TYPING && info.typingCounter > 0)) {
            data.postValue(TypeViewState.SHOW)
        } else {
            data.postValue(TypeViewState.HIDE)
        }
    }
}
