package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.view.present.Present;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A dialog has a title and a message. A dialog has some options.
 * There are two optional containers:
 * 1. Upper Image
 * 2. Cover Present
 */
public class YahooDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Keys into the arguments Bundle, written by the getInstance factories and read back in
     * onCreateView.
     */
    private static final String KEY_DIALOG_ID   = "req_id";
    private static final String KEY_UPPER_IMAGE_RES_ID = "upper_image_res_id";
    private static final String KEY_TITLE       = "title";
    private static final String KEY_MESSAGE     = "message";
    private static final String KEY_OPTIONS     = "options";
    private static final String KEY_COVER_PRESENT = "cover_present";

    /**
     * Passed to setLineSpacing(add, mult): lines are 1.5 times the font height with no extra
     * pixels. The message reuses the title's values.
     */
    private static final float TITLE_LINE_SPACING_MUL   = 1.5f;
    private static final float MESSAGE_LINE_SPACING_MUL = TITLE_LINE_SPACING_MUL;
    private static final float TITLE_LINE_SPACING_ADD   = 0f;
    private static final float MESSAGE_LINE_SPACING_ADD = TITLE_LINE_SPACING_ADD;

    /**
     * Read from the arguments in onCreateView and reported with every click and cancel. Stays 0
     * until the view is created, or when there are no arguments.
     */
    public int dialogId;

    /**
     * Set in onAttach and cleared in onDetach. While it is null, option clicks are ignored and do
     * not dismiss the dialog.
     */
    public Listener listener;

    /**
     * This interface is used by {@code YahooDialogFragment} to comminicate with its host.
     */
    public interface Listener {
        /**
         * optionIndex is the option's position in the list given to getInstance; option is its
         * displayed text.
         */
        public void onDialogOptionClicked(int id, int optionIndex, String option);
        public void onDialogCancelled(int id);
    }

    /**
     * Get new instance of {@code YahooDialogFragment} with an upper image.
     * @param dialogId {@code int} Dialog Id
     * @param upperImageResId {@code int} Drawable resource Id. Can be 0
     * @param title {@code String} dialog title
     * @param message {@code String} dialog message
     * @param optionList {@code String[]} List of options
     * @return New instance of {@code YahooDialogFragment}
     */
    public static YahooDialogFragment getInstance(int dialogId,
                                                  @DrawableRes int upperImageResId,
                                                  @Nullable String title,
                                                  @Nullable String message,
                                                  @Nullable String[] optionList) {
        // The cast picks the List overload, since a bare null would match both the array and List
        // forms.
        if (optionList == null) {
            return getInstance(dialogId, upperImageResId, title, message, (List<String>) null);

        } else {
            // Wrapping in an ArrayList lets the List overload store it directly. Arrays.asList
            // alone is not a java.util.ArrayList and would be copied a second time.
            return getInstance(dialogId, upperImageResId, title, message,
                    new ArrayList<>(Arrays.asList(optionList))
            );
        }
    }

    /**
     * Get new instance of {@code YahooDialogFragment} with cover present.
     * @param dialogId {@code int} Dialog Id
     * @param coverPresent {@code Present} The present will be posted on the top of the dialog.
     * @param title {@code String} dialog title
     * @param message {@code String} dialog message.
     * @param options {@code String[]} List of options
     * @return New instance of {@code YahooDialogFragment}
     */
    public static YahooDialogFragment getInstance(int dialogId,
                                                  @Nullable Present coverPresent,
                                                  @Nullable String title,
                                                  @Nullable String message,
                                                  @Nullable String[] options) {
        // Without a cover present this is the upper-image form with resource 0, that is, no image
        // at all.
        if (coverPresent == null) {
            return getInstance(dialogId, 0, title, message, options);
        }

        Bundle args = new Bundle();

        args.putInt(KEY_DIALOG_ID, dialogId);
        // No upper image id is stored here, so onCreateView reads 0 and takes the cover-present
        // path.
        args.putParcelable(KEY_COVER_PRESENT, coverPresent);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);

        if (options != null) {
            ArrayList<String> optionList = new ArrayList<>(Arrays.asList(options));
            args.putStringArrayList(KEY_OPTIONS, optionList);
        }

        YahooDialogFragment dialog = new YahooDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Get new instance of {@code YahooDialogFragment} with an upper image.
     * @param dialogId {@code int} Dialog Id
     * @param upperImageResId {@code int} Drawable resource Id. Can be 0
     * @param title {@code String} dialog title
     * @param message {@code String} dialog message
     * @param optionList {@code List<String>} List of options
     * @return New instance of {@code YahooDialogFragment}
     */
    public static YahooDialogFragment getInstance(int dialogId,
                                                  @DrawableRes int upperImageResId,
                                                  @Nullable String title,
                                                  @Nullable String message,
                                                  @Nullable List<String> optionList) {
        Bundle args = new Bundle();

        args.putInt(KEY_DIALOG_ID, dialogId);
        args.putInt(KEY_UPPER_IMAGE_RES_ID, upperImageResId);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);

        // A null list leaves KEY_OPTIONS unset, which onCreateView treats as no options.
        if (optionList instanceof ArrayList<?>) {
            // Be careful! There should only be one reference to a
            // ArrayList in execution before onSaveInstanceState!
            args.putStringArrayList(KEY_OPTIONS, (ArrayList<String>) optionList);

        } else if (optionList != null) {
            // We copy the list to an ArrayList if it is not
            args.putStringArrayList(KEY_OPTIONS, new ArrayList<>(optionList));
        }

        YahooDialogFragment dialog = new YahooDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    /*
     * For the override methods.
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If there is a parent fragment and it implements the listener, use the parent fragment.
        // Otherwise, use the activity.
        if (getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();

        } else if (getActivity() instanceof Listener) {
            listener = (Listener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yahoo_dialog, container, false);

        ViewGroup content = view.findViewById(R.id.content);
        RelativeLayout upperImageContainer = content.findViewById(R.id.upperImageContainer);
        TextView title   = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        ViewGroup optionContainer = view.findViewById(R.id.optionContainer);

        String titleText;
        String messageText;
        List<String> optionList;
        int upperImageResId;
        Present coverPresent = null;

        Bundle args = getArguments();
        // We will always use the arguments to get information first.
        // So that if we want to dismiss and show the same dialog,
        // onCancel can still posts its request Id to the listener.
        if (args != null) {
            dialogId = args.getInt(KEY_DIALOG_ID);
            upperImageResId = args.getInt(KEY_UPPER_IMAGE_RES_ID, 0);
            titleText = args.getString(KEY_TITLE);
            messageText = args.getString(KEY_MESSAGE);
            optionList = args.getStringArrayList(KEY_OPTIONS);
            coverPresent = args.getParcelable(KEY_COVER_PRESENT);

        } else {
            // Without arguments the dialog shows no image, title, message or options, and dialogId
            // keeps its previous value.
            upperImageResId = 0;
            titleText      = null;
            messageText    = null;
            optionList     = null;
        }

        // Show the image
        if (upperImageResId == 0) {
            // The image container is removed before the present is added, so a null present leaves
            // neither.
            content.removeView(upperImageContainer);

            if (coverPresent != null) {
                View present = coverPresent.inflate(inflater, content);
                if (present != null) {
                    // Index 0 places the present first in the content group.
                    content.addView(present, 0);

                    // Set the id or layout param of title
                    if (present.getId() == View.NO_ID) {
                        present.setId(View.generateViewId());
                    }

                    // The rule only applies when the title sits in a RelativeLayout; otherwise the
                    // present is added without positioning the title.
                    if (title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) title.getLayoutParams())
                                .addRule(RelativeLayout.BELOW, present.getId());
                    }
                }
            }
        } else {
            ((ImageView) upperImageContainer.findViewById(R.id.upperImage))
                    .setImageResource(upperImageResId);
        }

        // Show the title
        if (StringUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);

        } else {
            title.setText(titleText);
            title.setLineSpacing(TITLE_LINE_SPACING_ADD, TITLE_LINE_SPACING_MUL);
        }

        // Show the message
        if (StringUtils.isEmpty(messageText)) {
            message.setVisibility(View.GONE);

        } else {
            message.setText(messageText);
            message.setLineSpacing(MESSAGE_LINE_SPACING_ADD, MESSAGE_LINE_SPACING_MUL);
        }

        // Create option array
        if (optionList == null || optionList.isEmpty()) {
            optionContainer.setVisibility(View.GONE);

        } else {
            View optionView;
            int numOptions = optionList.size();
            // The loop index becomes the position tag that onClick reports back.
            for (int i = 0; i < numOptions; i++) {
                optionView = createOptionView(i, optionList.get(i));
                optionContainer.addView(optionView);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Every TextView routed here must carry an Integer tag under R.id.position, which the cast
        // unboxes.
        if (listener != null && v instanceof TextView) {
            int optionIndex = (int) v.getTag(R.id.position);
            String option = ((TextView) v).getText().toString();

            listener.onDialogOptionClicked(dialogId, optionIndex, option);
            // Allows dismissing after the host has saved its state, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogCancelled(dialogId);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the dialog from calling a host it is no longer attached to.
        listener = null;
    }

    /**
     * Create an option view to display the given text
     * @param optionIndex {@code int } index of the option in a list.
     * @param text {@code String} text showed by the option
     * @return {@code TextView} Created option view
     */
    public TextView createOptionView(int optionIndex, String text) {
        // Needs an attached fragment, because getContext returns null otherwise.
        Context context = getContext();
        Resources res = context.getResources();

        final int horizontalPadding = res.getDimensionPixelSize(
                R.dimen.yahoo_dialog_option_padding_horizontal);
        final int verticalPadding = res.getDimensionPixelSize(
                R.dimen.yahoo_dialog_option_padding_vertical);
        final int textSize = res.getDimensionPixelSize(R.dimen.yahoo_dialog_option);
        final int textColor = ContextCompat.getColor(context, R.color.yahoo_dialog_option);

        TextView option = new TextView(context);
        option.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        option.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        option.setText(text);
        // The dimension is already in pixels, so PX avoids a second scaling by the default sp
        // unit.
        option.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        option.setTextColor(textColor);
        option.setBackgroundResource(R.drawable.bg_yahoo_dialog_option);
        option.setTag(R.id.position, optionIndex);
        // Routes clicks to onClick as overridden, so subclasses see option clicks first.
        option.setOnClickListener(this);

        return option;
    }

}
