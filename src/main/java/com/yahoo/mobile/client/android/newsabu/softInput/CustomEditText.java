/*
 * An EditText that lets a caller intercept key events before the input method handles them; when a
 * listener is set, its answer replaces the default pre-IME handling.
 */
package com.yahoo.mobile.client.android.newsabu.softInput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public interface ImeKeyListener {
        boolean onKeyPreIme(EditText editText, int keyCode, KeyEvent event);
    }

    private ImeKeyListener imeKeyListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {super(context, attrs);}

    public CustomEditText(final Context context, final AttributeSet attrs,
                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Once a listener is set, super.onKeyPreIme is never called, so the listener alone decides
     * whether the key is consumed.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (imeKeyListener != null) {
            return imeKeyListener.onKeyPreIme(this, keyCode, event);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Passing null restores the default EditText behaviour.
     */
    public void setImeKeyListener(ImeKeyListener listener) {
        imeKeyListener = listener;
    }
}
