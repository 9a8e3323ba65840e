/*
 * Builds TypingCommentUseCase objects from a CommentRepository and a SharedPreferencesProvider.
 * get() asks the comment provider first and the preferences provider second, then passes both to
 * newInstance, which calls the constructor in that order. create is the static way to build the
 * factory, and each get() gives a fresh use case because the factory keeps only providers.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.CommentRepository;

public final class TypingCommentUseCase_Factory implements Factory<TypingCommentUseCase> {
  public final Provider<CommentRepository> commentRepositoryProvider;

  public final Provider<SharedPreferencesProvider> preferencesProvider;

  public TypingCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider,
      Provider<SharedPreferencesProvider> preferencesProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TypingCommentUseCase get() {
    // Should the comment provider throw, the preferences provider is never called.
    return newInstance(commentRepositoryProvider.get(), preferencesProvider.get());
  }

  public static TypingCommentUseCase_Factory create(
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<SharedPreferencesProvider> preferencesProvider) {
    return new TypingCommentUseCase_Factory(commentRepositoryProvider, preferencesProvider);
  }

  public static TypingCommentUseCase newInstance(CommentRepository commentRepository,
      SharedPreferencesProvider preferencesProvider) {
    return new TypingCommentUseCase(commentRepository, preferencesProvider);
  }
}
