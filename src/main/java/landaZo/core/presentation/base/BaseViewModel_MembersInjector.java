/*
 * Supplies a BaseViewModel with six collaborators by writing its fields directly: logout, event
 * sending, error-event sending, error-event creation, user lookup and landscape enabling. Each
 * field has its own static setter, and injectMembers takes one value per provider and calls the
 * six setters in a fixed order. The setters are shared. The comment-creation view-model factory
 * and members injector in this document call them to fill the same inherited fields on a
 * CommentCreationViewModel, so renaming or removing one here breaks those callers too.
 */
package landaZo.core.presentation.base;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;

public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  public final Provider<LogoutUseCase> logoutUseCaseProvider;

  public final Provider<SendEventUseCase> sendEventUseCaseProvider;

  public final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  public final Provider<ErrorEventCreator> errorEventCreatorProvider;

  public final Provider<GetUserUseCase> userUseCaseProvider;

  public final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  /**
   * Only stores the providers, so no dependency is created until injectMembers runs. All six
   * provider types differ, so a misplaced argument fails to compile instead of injecting the wrong
   * object.
   */
  public BaseViewModel_MembersInjector(Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> userUseCaseProvider,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.userUseCaseProvider = userUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  public static MembersInjector<BaseViewModel> create(
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> userUseCaseProvider,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new BaseViewModel_MembersInjector(logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, userUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    // Calls get() six times per invocation, so an unscoped provider yields new objects for every
    // view model injected. If a provider throws, the fields set before it stay written and the
    // rest stay as they were.
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    injectUserUseCase(instance, userUseCaseProvider.get());
    injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
  }

  /**
   * Plain field write with no null check, so passing null clears the dependency. The annotation
   * names the field this setter targets.
   */
  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.logoutUseCase")
  public static void injectLogoutUseCase(BaseViewModel instance, LogoutUseCase logoutUseCase) {
    instance.logoutUseCase = logoutUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.sendEventUseCase")
  public static void injectSendEventUseCase(BaseViewModel instance,
      SendEventUseCase sendEventUseCase) {
    instance.sendEventUseCase = sendEventUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.sendErrorEventUseCase")
  public static void injectSendErrorEventUseCase(BaseViewModel instance,
      SendErrorEventUseCase sendErrorEventUseCase) {
    instance.sendErrorEventUseCase = sendErrorEventUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.errorEventCreator")
  public static void injectErrorEventCreator(BaseViewModel instance,
      ErrorEventCreator errorEventCreator) {
    instance.errorEventCreator = errorEventCreator;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.userUseCase")
  public static void injectUserUseCase(BaseViewModel instance, GetUserUseCase userUseCase) {
    instance.userUseCase = userUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.enableLandscapeUseCase")
  public static void injectEnableLandscapeUseCase(BaseViewModel instance,
      EnableLandscapeUseCase enableLandscapeUseCase) {
    instance.enableLandscapeUseCase = enableLandscapeUseCase;
  }
}
