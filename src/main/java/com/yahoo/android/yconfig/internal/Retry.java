/*
 * Holds one step of a fixed backoff ladder for failed fetches and reports that step's delay in
 * seconds.
 */
package com.yahoo.android.yconfig.internal;

/** The wait before the next attempt of a failed fetch. */
public final class Retry {
	public enum Backoff {
		TEN_SECONDS(10), ONE_MINUTE(60), FIVE_MINUTES(300), ABANDON(0);

		final int seconds;

		Backoff(int seconds) {
			this.seconds = seconds;
		}

		public Backoff next() {
			// Relies on declaration order. FIVE_MINUTES.next() is ABANDON (0 seconds), and ABANDON
			// never advances, so the index cannot run past the end of values().
			return this == ABANDON ? ABANDON : values()[ordinal() + 1];
		}
	}

	private final Backoff backoff;

	public Retry(Backoff backoff) {
		this.backoff = backoff;
	}

	public Backoff getBackoff() {
		return backoff;
	}

	public int getSecondsToRetry() {
		return backoff.seconds;
	}
}
