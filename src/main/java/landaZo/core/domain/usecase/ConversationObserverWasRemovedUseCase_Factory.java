/*
 * Dagger factory for ConversationObserverWasRemovedUseCase, pairing a CommentRepository with a
 * SharedPreferencesProvider. Both come from providers held in final fields and are read only when
 * get() is called. The factory keeps no instance of either dependency.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.CommentRepository;

public final class ConversationObserverWasRemovedUseCase_Factory implements Factory<ConversationObserverWasRemovedUseCase> {
  public final Provider<CommentRepository> commentRepositoryProvider;

  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public ConversationObserverWasRemovedUseCase_Factory(
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ConversationObserverWasRemovedUseCase get() {
    // Each get() constructs a new use case. The comment repository provider is asked before the
    // preferences provider, and an exception from either reaches the caller.
    return newInstance(commentRepositoryProvider.get(), sharedPreferencesProvider.get());
  }

  public static ConversationObserverWasRemovedUseCase_Factory create(
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new ConversationObserverWasRemovedUseCase_Factory(commentRepositoryProvider, sharedPreferencesProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the use case without going through
   * providers.
   */
  public static ConversationObserverWasRemovedUseCase newInstance(
      CommentRepository commentRepository, SharedPreferencesProvider sharedPreferencesProvider) {
    return new ConversationObserverWasRemovedUseCase(commentRepository, sharedPreferencesProvider);
  }
}
