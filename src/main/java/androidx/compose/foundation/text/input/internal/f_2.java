/*
 * A Runnable whose kind a chooses its job. Kind 0 passes the int b to the IntConsumer in c. Any
 * other kind sets image resource b on the view held in field f of the MraidResize in c, and logs
 * an error when that view is not an ImageView.
 */
package androidx.compose.foundation.text.input.internal;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.function.IntConsumer;

import org.prebid.mobile.rendering.mraid.methods.MraidResize;

public final class f_2 implements Runnable {
    public final int a;
    public final Object c;
    public final int b;

    public f_2(Object target, int value, int kind) {
        this.a = kind;
        this.c = target;
        this.b = value;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ((IntConsumer) this.c).accept(this.b);
                return;
            default:
                View view = ((MraidResize) this.c).f;
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(this.b);
                    return;
                } else {
                    Log.e("Resize", "Close button isn't ImageView");
                    return;
                }
        }
    }
}
