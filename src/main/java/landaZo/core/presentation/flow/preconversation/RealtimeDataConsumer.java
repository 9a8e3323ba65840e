/*
 * RxJava consumer that casts each emitted item to RealtimeData and pushes its online-viewing-users
 * value into the inputs of the online-viewing-users view model; an item of any other type throws
 * ClassCastException.
 */
package landaZo.core.presentation.flow.preconversation;

import io.reactivex.rxjava3.functions.Consumer;

import landaZo.core.domain.model.RealtimeData;

public final class RealtimeDataConsumer<T> implements Consumer {
    public final PreConversationViewModel viewModel;

    public RealtimeDataConsumer(PreConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        RealtimeData realtimeData = (RealtimeData) obj;
        viewModel.getOnlineViewingUsersViewModel().getInputs()
                .configureModel(realtimeData.getOnlineViewingUsers());
    }
}
