/*
 * Kotlin Function1 that routes one argument to a handler chosen by kind, each using the held
 * target: 0 and any kind other than 0 to 2 pass an Integer to ProviderStreamAdapter or
 * TabEditorAdapter, 1 marks a DiskLruCache, and 2 passes an AdapterEventHub to a TabFragment.
 */
package ui.callbacks;

import coil3.disk.DiskLruCache;

import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterEventHub;
import com.yahoo.mobile.client.android.mbox.fragement.TabFragment;
import com.yahoo.mobile.client.android.newsabu.tabpreference.TabPreferenceSegmentFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SwitchFunction1 implements Function1 {
    public final int kind;
    public final Object target;

    /**
     * The constructor takes target first and kind second.
     */
    public SwitchFunction1(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                return ProviderStreamAdapter.refreshItemAt((ProviderStreamAdapter) this.target, (Integer) obj);
            }
            case 1: {
                // Called with the IOException that occurred; only the flag on the cache is set.
                DiskLruCache diskLruCache = (DiskLruCache) this.target;
                diskLruCache.n = true;
                // Returns Unit because the function must yield a value even when there is nothing
                // to report.
                return Unit.INSTANCE;
            }
            case 2: {
                return TabFragment.handleAdapterEventHub((TabFragment) this.target, (AdapterEventHub) obj);
            }
        }
        return TabPreferenceSegmentFragment.TabEditorAdapter.onTabItemClicked((TabPreferenceSegmentFragment.TabEditorAdapter) this.target, (Integer) obj);
    }
}
