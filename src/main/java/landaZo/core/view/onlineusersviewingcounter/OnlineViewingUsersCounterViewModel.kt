package landaZo.core.view.onlineusersviewingcounter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Holds how many users are viewing the conversation (fed by the realtime service through [inputs])
 * and gives it to [OnlineViewingUsersCounterView] as text through [outputs].
 */
class OnlineViewingUsersCounterViewModel {

    interface Inputs {
        fun configureModel(onlineViewingUsers: Int)
    }

    interface Outputs {
        val viewingUsersText: Observable<String>
    }

    private val count = BehaviorSubject.create<Int>()

    val inputs: Inputs = object : Inputs {
        override fun configureModel(onlineViewingUsers: Int) = count.onNext(onlineViewingUsers)
    }

    val outputs: Outputs = object : Outputs {
        override val viewingUsersText: Observable<String> = count.distinctUntilChanged().map { it.toString() }
    }
}
