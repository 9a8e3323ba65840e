package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashMap;

/**
 * Manages video caching per content type and creates caching {@link DataSource} instances.
 */
public class VideoCacheManager {

    /**
     * A cache setup for one content type. A Factory rebuilds it from the string produced by
     * exportAsString. The two are matched by the type string that getCacheConfigurationType
     * returns on both classes.
     */
    public static abstract class CacheConfiguration {
        public abstract static class Factory<T extends CacheConfiguration> {

            public abstract String getCacheConfigurationType();

            /**
             * May return null. createCachingDataSource treats that as no caching for the content
             * type.
             */
            @Nullable
            public abstract T newInstance(String parameters);
        }

        public abstract void attach(Context context, VideoCacheManager videoCacheManager);

        public abstract DataSource createCachingDataSource(String dataSourceType, DataSource dataSource);

        public abstract String exportAsString();

        public abstract String getCacheConfigurationType();
    }

    /**
     * SharedPreferences file. It holds each managed content type's exported configuration under
     * the type itself, and its configuration type under "type_" + content type.
     */
    @VisibleForTesting public static final String CACHE_FILENAME = "com.yahoo.videosdk.cache.dat";

    @NonNull public final Context context;
    public File cacheDir;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes and 1024 * 1024 = 1,048,576 bytes. The constructor
     * passes these defaults to setDefaultCacheConfiguration, which stores them back.
     */
    public int defaultCacheSizeBytes = 50 * 1024 * 1024;
    public int defaultChunkSizeBytes = 1024 * 1024;
    /**
     * Raw maps, so the lookups below cast. This one maps configuration type to Factory.
     * cacheConfigurations maps content type to a built configuration and is filled on first use.
     */
    public final HashMap cacheConfigurationFactories = new HashMap<String, CacheConfiguration.Factory>();
    public final HashMap cacheConfigurations = new HashMap<String, CacheConfiguration>();
    public final SharedPreferences preferences;

    public VideoCacheManager(@NonNull final Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_PRIVATE);
        // Field initializers run before this line, so it passes the 50 MiB and 1 MiB defaults. It
        // creates a "videos" cache directory and registers the default factory before any other
        // call.
        setDefaultCacheConfiguration("videos", defaultCacheSizeBytes, defaultChunkSizeBytes);
    }

    /** Store all supported cache configuration. */
    public void addSupportedCacheConfiguration(@NonNull CacheConfiguration.Factory factory) {
        cacheConfigurationFactories.put(factory.getCacheConfigurationType(), factory);
    }

    /**
     * Returns the cacheable data source for content types.
     *
     * @param contentType Type of content.
     * @param dataSource An {@link DataSource} used to read from the underlying media source.
     * @return a caching {@link DataSource} configured for the given type, or null if the type is
     *     not managed
     */
    @Nullable
    public DataSource createCachingDataSource(String contentType, DataSource dataSource) {
        // Only content types recorded in preferences by manage get caching. Any other type yields
        // null.
        if (!isManaging(contentType)) {
            return null;
        }

        // Reuses the configuration built on an earlier call, so each content type is rebuilt from
        // preferences at most once per manager.
        if (cacheConfigurations.containsKey(contentType)) {
            return ((CacheConfiguration) cacheConfigurations.get(contentType))
                    .createCachingDataSource(contentType, dataSource);
        }

        String cacheConfigurationType =
                preferences.getString("type_" + contentType, null);
        String cacheConfigurationInstanceSpec = preferences.getString(contentType, null);

        if (cacheConfigurationType != null && cacheConfigurationInstanceSpec != null) {
            // The factory for the stored configuration type must already be registered through
            // addSupportedCacheConfiguration. The lookup result is cast and used directly.
            CacheConfiguration cacheConfiguration =
                    (CacheConfiguration)
                            ((CacheConfiguration.Factory)
                                            cacheConfigurationFactories.get(cacheConfigurationType))
                                    .newInstance(cacheConfigurationInstanceSpec);
            if (cacheConfiguration == null) {
                return null;
            }

            cacheConfiguration.attach(context, this);
            cacheConfigurations.put(contentType, cacheConfiguration);
            return cacheConfiguration.createCachingDataSource(contentType, dataSource);
        }

        // Reached when the type entry or the spec entry is missing from preferences.
        return null;
    }

    /** Get default cache configuration. */
    @NonNull
    public DefaultCacheConfiguration getDefaultCacheConfiguration() {
        return new DefaultCacheConfiguration(cacheDir, defaultCacheSizeBytes, defaultChunkSizeBytes);
    }

    /**
     * Managed means a preference entry exists for the content type, so the setting persists across
     * process restarts.
     */
    public boolean isManaging(String contentType) {
        return preferences.contains(contentType);
    }

    public void manage(@NonNull String contentType) {
        manage(contentType, getDefaultCacheConfiguration());
    }

    public void manage(@NonNull String contentType, @NonNull CacheConfiguration cacheConfiguration) {
        // The first registration wins. A type that is already managed keeps its stored
        // configuration, and later calls do nothing. apply() updates the in-memory preferences at
        // once, so isManaging sees the change immediately.
        if (isManaging(contentType) || cacheConfiguration == null) {
            return;
        }

        preferences
                .edit()
                .putString(contentType, cacheConfiguration.exportAsString())
                .putString(
                        "type_" + contentType,
                        cacheConfiguration.getCacheConfigurationType())
                .apply();
    }

    /**
     * Set default cache configuration and register the default cache configuration factory
     *
     * @param cacheDirName root directory of caching.
     * @param cacheSize for storing media cache.
     * @param chunksize size of each chunk to be read at a time.
     */
    public void setDefaultCacheConfiguration(
            @NonNull String cacheDirName, int cacheSize, int chunksize) {
        // mkdir creates only this one level under the app cache directory and leaves an existing
        // directory as it is.
        cacheDir = new File(context.getCacheDir(), cacheDirName);
        cacheDir.mkdir();

        defaultCacheSizeBytes = cacheSize;
        defaultChunkSizeBytes = chunksize;

        // Registering again replaces the factory stored under the same configuration type key.
        addSupportedCacheConfiguration(new DefaultCacheConfiguration.Factory());
    }
}
