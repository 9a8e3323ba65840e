/*
 * Supplies ConversationService by handing a Retrofit instance to CoreServiceModule's
 * provideConversationService. Every get() resolves the Retrofit provider and passes the result to
 * the static helper, which invokes the module and checks for null. The factory keeps only the
 * module and the provider, never a built service.
 */
package landaZo.core.data.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import landaZo.core.data.api.service.ConversationService;

public final class CoreServiceModule_ProvideConversationServiceFactory implements Factory<ConversationService> {
  public final CoreServiceModule module;

  public final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideConversationServiceFactory(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConversationService get() {
    return provideConversationService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideConversationServiceFactory create(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideConversationServiceFactory(module, retrofitProvider);
  }

  public static ConversationService provideConversationService(CoreServiceModule instance,
      Retrofit retrofit) {
    // A null result from the module triggers a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideConversationService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
