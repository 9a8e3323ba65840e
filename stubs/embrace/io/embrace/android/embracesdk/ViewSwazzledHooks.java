// Stand-in for the Embrace SDK's view click hooks (bytecode-injected tap capture); taps are not recorded.
package io.embrace.android.embracesdk;

import android.view.View;

public final class ViewSwazzledHooks {
    private ViewSwazzledHooks() {}

    public static final class OnClickListener {
        private OnClickListener() {}
        public static void _preOnClick(View.OnClickListener listener, View view) {}
    }

    public static final class OnLongClickListener {
        private OnLongClickListener() {}
        public static void _preOnLongClick(View.OnLongClickListener listener, View view) {}
    }
}
