package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.NotificationsRepositoryImpl;
import landaZo.core.domain.repository.NotificationsRepository;

public final class CoreRepositoryModule_ProvideNotificationsRepositoryFactory implements Factory<NotificationsRepository> {
  public final CoreRepositoryModule module;

  public final Provider<NotificationsRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideNotificationsRepositoryFactory(CoreRepositoryModule module,
      Provider<NotificationsRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public NotificationsRepository get() {
    return provideNotificationsRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideNotificationsRepositoryFactory create(
      CoreRepositoryModule module, Provider<NotificationsRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideNotificationsRepositoryFactory(module, providerProvider);
  }

  public static NotificationsRepository provideNotificationsRepository(CoreRepositoryModule instance,
      NotificationsRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideNotificationsRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
