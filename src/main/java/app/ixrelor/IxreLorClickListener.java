/*
 * Handles a tap on one of the feedback options listed in a bottom sheet. The tapped position picks
 * an entry from options, and optionCodes turns that entry into an integer code. Code 16 opens a
 * themed AlertDialog with a text field, a length limit, a live counter driven by
 * IxreLorTextWatcher, dark-mode colours, and submit, close and dismiss listeners that share the
 * code, the dialog and the ad. Any other code fires a feedback beacon at once and shows a thanks
 * or failure toast. The bottom sheet is dismissed on every path.
 */
package app.ixrelor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorConfig;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorUtils;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Map;

public final class IxreLorClickListener implements AdapterView.OnItemClickListener {
    public final IxreLorManager feedbackManager;
    /**
     * Maps each entry of options to its Integer code. Every entry reachable by a click must be
     * present, since a missing one unboxes null and throws NullPointerException.
     */
    public final Map optionCodes;
    /**
     * Indexed directly by the clicked list position, so its order must match the adapter's rows.
     */
    public final ArrayList options;
    public final IxreLor ixreLor;
    /**
     * Closed after each click, whether the dialog opened or the beacon succeeded or failed.
     */
    public final BottomSheetDialog bottomSheet;

    public IxreLorClickListener(IxreLorManager ixreLorManager, Map optionCodes, ArrayList options, IxreLor ixreLor, BottomSheetDialog bottomSheetDialog) {
        this.feedbackManager = ixreLorManager;
        this.optionCodes = optionCodes;
        this.options = options;
        this.ixreLor = ixreLor;
        this.bottomSheet = bottomSheetDialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int selectedItemPosition, long id) {
        Context context;
        IxreLorManager ixreLorManager = this.feedbackManager;
        // Throws NullPointerException early if the manager is null.
        ixreLorManager.getClass();
        // Option code 16 asks the user for free-text feedback
        if (((Integer) this.optionCodes.get(this.options.get(selectedItemPosition))).intValue() == 16) {
            Integer optionCode = (Integer) this.optionCodes.get(this.options.get(selectedItemPosition));
            context = ixreLorManager.context;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.FeedbackDialogStyle));
            // Inflated with a null parent, so the view is attached only when setView hands it to
            // the dialog.
            View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fb_r_give_feedback, null);
            TextView textView = (TextView) dialogView.findViewById(R.id.textView_give_feedback);
            EditText editText = (EditText) dialogView.findViewById(R.id.editText_give_feedback);
            AlertDialog dialog = builder.create();
            dialog.setView(dialogView);
            // The transparent window background leaves only the inflated layout's own background
            // visible, which the dark-mode branch recolours.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The keyboard opens together with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.setOnShowListener(new FeedbackInputShowListener(editText));
            dialog.show();
            IxreLorConfig ixreLorConfig = ixreLorManager.config;
            // Input is capped at the configured maximum, or at 500 when there is no config.
            // IxreLorTextWatcher uses the same default, so its counter can reach the limit
            // exactly.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ixreLorConfig != null ? ixreLorConfig.getIxreLorMaxCharacterCount() : 500)});
            TextView countView = (TextView) dialogView.findViewById(R.id.textView_feedback_count);
            // In dark mode the rounded shape is tinted with the sheet colour, and the prompt,
            // input and counter switch to the dark text colour.
            if (ixreLorManager.isDarkMode()) {
                Drawable drawable = MiscUtils.getDrawable(context, R.drawable.shape_feedback_dialog);
                // SRC_IN keeps the shape's outline and replaces its pixels with the tint colour.
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
                dialogView.setBackground(drawable);
                textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                editText.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                countView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
            }
            ixreLorManager.giveFeedbackEnabled = false;
            // The watcher reads the same manager config, so the counter's limit follows the filter
            // set just above.
            editText.addTextChangedListener(new IxreLorTextWatcher(ixreLorManager, countView));
            IxreLorConfig ixreLorConfig2 = ixreLorManager.config;
            // In the Fuji style the plain submit button is hidden and the Fuji button
            // is shown. Either button may be absent here, but the plain layout must contain
            // button_give_feedback.
            if (ixreLorConfig2 != null && ixreLorConfig2.getAdFeebackFujiStyle()) {
                Button submitButton = (Button) dialogView.findViewById(R.id.button_give_feedback);
                if (submitButton != null) {
                    submitButton.setVisibility(View.GONE);
                }
                Button fujiSubmitButton = (Button) dialogView.findViewById(R.id.button_give_feedback_fuji);
                if (fujiSubmitButton != null) {
                    fujiSubmitButton.setVisibility(View.VISIBLE);
                    fujiSubmitButton.setOnClickListener(new FujiSubmitClickListener(ixreLorManager, editText, this.ixreLor, optionCode, dialog));
                }
            } else {
                ((Button) dialogView.findViewById(R.id.button_give_feedback)).setOnClickListener(new SubmitClickListener(ixreLorManager, editText, this.ixreLor, optionCode, dialog));
            }
            // The close button is looked up through the dialog rather than dialogView, which works
            // because show() has already installed the content.
            dialog.findViewById(R.id.feedback_close_button).setOnClickListener(new CloseClickListener(ixreLorManager, this.ixreLor, optionCode, dialog));
            // Runs on any dismissal of the dialog, including the ones triggered by the submit and
            // close listeners, and receives the same option code.
            dialog.setOnDismissListener(new FeedbackDismissListener(ixreLorManager, this.ixreLor, optionCode));
        } else {
            Integer optionCode = (Integer) this.optionCodes.get(this.options.get(selectedItemPosition));
            try {
                context = ixreLorManager.context;
                // The URL from preapareFeedbackBeaconUrl goes through replaceIxreLorMacro with
                // fdb_submit, the option code and the feedback config's bucketId, or null when
                // there is no config. The request carries the device user agent.
                this.ixreLor.fireFeedbackBeacon(IxreLorUtils.replaceIxreLorMacro(this.ixreLor.preapareFeedbackBeaconUrl(context), "fdb_submit", optionCode, this.ixreLor.getFeedbackConfig() != null ? this.ixreLor.getFeedbackConfig().bucketId : null), MiscUtils.getUserAgentString(context));
            } catch (Exception e) {
                // Any exception while building or firing the beacon shows the failure toast
                // instead. Returning early skips the thanks toast, so the sheet is dismissed here.
                Log.d("IxreLorManager", "Failed to fire beacon " + e);
                ixreLorManager.showFailureToast();
                this.bottomSheet.dismiss();
                return;
            }
            ixreLorManager.showThanksToast();
        }
        // The feedback dialog has its own window, so it stays open after the sheet closes.
        this.bottomSheet.dismiss();
    }
}
