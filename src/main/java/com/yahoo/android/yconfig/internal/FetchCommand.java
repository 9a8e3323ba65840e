package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.transport.Transport;

/** One fetch travelling through the states: its transport, why it runs, who hears the end. */
public final class FetchCommand {
	public final Transport fetcher;
	public final NetworkRequestType requestType;
	public final FetchListener listener;
	public final long startTime = System.currentTimeMillis();
	public Retry retry;

	public FetchCommand(Transport fetcher, NetworkRequestType requestType, FetchListener listener) {
		this.fetcher = fetcher;
		this.requestType = requestType;
		this.listener = listener;
	}
}
