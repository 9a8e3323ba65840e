// Stand-in for the Flurry SDK's marketing module: holds its options, no messaging service behind it.
package com.flurry.android.marketing;

import com.flurry.android.FlurryModule;

public class FlurryMarketingModule implements FlurryModule {
    private final FlurryMarketingOptions options;

    public FlurryMarketingModule(FlurryMarketingOptions options) {
        this.options = options;
    }

    public FlurryMarketingOptions getOptions() {
        return options;
    }
}
