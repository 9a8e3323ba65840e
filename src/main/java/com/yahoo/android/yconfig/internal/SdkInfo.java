package com.yahoo.android.yconfig.internal;

/** An sdk registered into the config, sent with each fetch. */
public final class SdkInfo {
	public final String name;
	public final String version;

	public SdkInfo(String name, String version) {
		this.name = name;
		this.version = version;
	}
}
