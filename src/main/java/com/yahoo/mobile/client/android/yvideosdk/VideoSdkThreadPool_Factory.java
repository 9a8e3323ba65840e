/*
 * Dagger factory for VideoSdkThreadPool: create always returns one shared factory object, while
 * each get call builds a new pool.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.internal.Factory;

public final class VideoSdkThreadPool_Factory implements Factory<VideoSdkThreadPool> {
  private static final VideoSdkThreadPool_Factory INSTANCE = new VideoSdkThreadPool_Factory();

  @Override
  public VideoSdkThreadPool get() {
    return new VideoSdkThreadPool();
  }

  public static VideoSdkThreadPool_Factory create() {
    return INSTANCE;
  }
}
