/*
 * Keeps the feedback counter label in step with the text field as the user types. Only
 * onTextChanged acts. It works out how many characters are left, using the config's maximum or 500
 * when there is no config. With more than ten left the label is blank. Otherwise it shows a prefix
 * string and the current length, and the max-chars prefix replaces the count prefix once the text
 * reaches the limit exactly.
 */
package app.ixrelor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.compose.foundation.layout.u_2;

import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorConfig;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

public final class IxreLorTextWatcher implements TextWatcher {
    public final IxreLorManager feedbackManager;
    public final TextView counter;

    public IxreLorTextWatcher(IxreLorManager ixreLorManager, TextView textView) {
        this.feedbackManager = ixreLorManager;
        this.counter = textView;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        IxreLorManager ixreLorManager = this.feedbackManager;
        IxreLorConfig ixreLorConfig = ixreLorManager.config;
        // With a limit of 500 and 492 typed, 8 are left, so the counter is shown. With 480 typed,
        // 20 are left and the label is cleared.
        int charactersLeft = (ixreLorConfig != null ? ixreLorConfig.getIxreLorMaxCharacterCount() : 500) - s.length();
        TextView textView = this.counter;
        // The counter is only shown once ten or fewer characters are left
        if (charactersLeft > 10) {
            textView.setText("");
            return;
        }
        IxreLorConfig ixreLorConfig2 = ixreLorManager.config;
        int maxCharacterCount = ixreLorConfig2 != null ? ixreLorConfig2.getIxreLorMaxCharacterCount() : 500;
        Context context = ixreLorManager.context;
        // Reached only at the full limit, for example 500 of 500, since the length filter stops
        // input from going further.
        if (maxCharacterCount == s.length()) {
            textView.setText(u_2.c(context.getResources().getString(R.string.fb_ad_feedback_max_chars_prefix)).append(String.valueOf(s.length())).toString());
            return;
        }
        textView.setText(u_2.c(context.getResources().getString(R.string.fb_ad_feedback_count_prefix)).append(String.valueOf(s.length())).toString());
    }
}
