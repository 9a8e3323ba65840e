// Stand-in for the AR engine's service locator (com.mellabex.arsdk.__.ServiceLocator, ServiceLocatorProvider): the
// services of one running engine, by class.
package com.mellabex.arsdk.__

import android.content.Context

class ServiceLocator(val services: Map<Class<*>, Any>) {
    inline fun <reified T> get(): T = services[T::class.java] as T
}

object ServiceLocatorProvider {
    private var serviceLocator: ServiceLocator? = null

    /** Throws NullPointerException until the engine has been started. */
    fun getServiceLocator(): ServiceLocator = serviceLocator!!

    /** Starts the engine's services for [context] once; later calls keep them. */
    @Synchronized
    fun start(context: Context): ServiceLocator = serviceLocator ?: run {
        val appContext = context.applicationContext
        val services = HashMap<Class<*>, Any>()
        services[Context::class.java] = appContext
        services[Store::class.java] = Store(AppState(), ::reduceAppState)
        services[DeviceValidationManager::class.java] = DeviceValidationManager()
        services[AudioService::class.java] = AudioService()
        services[Logger::class.java] = Logger()
        services[ImageLoader::class.java] = ImageLoader()
        ServiceLocator(services).also { serviceLocator = it }
    }
}
