// Stand-in for the Fuji library's AnimatedView (an animated icon view; not served): a plain View.
package com.yahoo.mobile.client.share.animatedview;

import android.content.Context;
import android.view.View;

public class AnimatedView extends View {
    public AnimatedView(Context context) {
        super(context);
    }
}
