package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerError;

/** Hears how one fetch ends: onSuccess or onError, then always onFinished. */
public interface FetchListener {
	void onError(ConfigManagerError error);

	void onFinished();

	void onSuccess();
}
