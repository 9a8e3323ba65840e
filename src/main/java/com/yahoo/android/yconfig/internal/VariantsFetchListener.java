/*
 * On each variants callback, schedules work on the config manager's executor that drops the
 * variant from the pending set and then processes pending requests. A null id skips only the
 * removal.
 */
package com.yahoo.android.yconfig.internal;

/**
 * Variants fetch listener.
 */
public final class VariantsFetchListener implements MailFetchListener {
	public final ConfigManagerImpl configManager;
	public VariantsFetchListener(final ConfigManagerImpl configManager) {
		this.configManager = configManager;
	}
	@Override
	public final void onVariants(String variantId) {
		configManager.executor.execute(new Runnable() {
			@Override
			public final void run() {
				if (variantId != null) {
					ConfigManagerImpl.pendingVariants.remove(variantId);
				}
				configManager.processPendingRequests();
			}
		});
	}
}
