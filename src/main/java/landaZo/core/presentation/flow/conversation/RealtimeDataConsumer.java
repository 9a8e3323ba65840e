/*
 * RxJava Consumer that takes each RealtimeData emission. It passes the emission's
 * online-viewing-users value to configureModel on the inputs of the conversation view model's
 * online-viewing-users view model.
 */
package landaZo.core.presentation.flow.conversation;

import io.reactivex.rxjava3.functions.Consumer;

import landaZo.core.domain.model.RealtimeData;

public final class RealtimeDataConsumer<T> implements Consumer<RealtimeData> {
  public final ConversationFragmentViewModel viewModel;

  public RealtimeDataConsumer(ConversationFragmentViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void accept(RealtimeData realtimeData) {
    viewModel.getOnlineViewingUsersViewModel().getInputs().configureModel(realtimeData.getOnlineViewingUsers());
  }
}
