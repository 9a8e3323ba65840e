/*
 * Builds a radio-style choice dialog from fields that the setters fill before it is shown, and
 * reports the outcome to a listener together with the request id. onCreateDialog reads title,
 * choices, button style, height mode and the checked index when the dialog is built, so the
 * setters must run before then. onSaveInstanceState stores these fields and onCreate restores
 * them, so a recreated dialog rebuilds the same way. Choice taps update the shared selected index,
 * and OK, Cancel, back or an outside tap report it through reportSelected or reportCanceled.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.newsabu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title and a list of choices of which one is picked (radio style). The pick is
 * reported to the {@link SingleChoiceListener} with the dialog's request id: set by setListener,
 * else the parent fragment or the activity when it implements the listener.
 * Button styles: {@link #BUTTON_STYLE_ONE} (OK), {@link #BUTTON_STYLE_TWO} (OK and Cancel),
 * {@link #BUTTON_STYLE_CANCEL} (Cancel only; a tap on a choice reports it at once).
 */
public class SingleChoiceDialogFragment extends AppCompatDialogFragment {

    /**
     * Values for setButtonStyle; onCreateDialog compares against them.
     */
    public static final int BUTTON_STYLE_ONE = 0;
    public static final int BUTTON_STYLE_TWO = 1;
    public static final int BUTTON_STYLE_CANCEL = 2;

    private static final String KEY_REQ_ID = "req_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CHOICES = "choices";
    private static final String KEY_BUTTON_STYLE = "button_style";
    private static final String KEY_FIXED_HEIGHT = "fixed_height";
    private static final String KEY_SELECTED = "selected";

    public interface SingleChoiceListener {
        /** Cancelled (Cancel, back or outside); {@code selectedTag} is the choice checked then. */
        void onCanceled(int dialogReqId, int selectedTag);

        void onSelected(int dialogReqId, int selectedTag);
    }

    /**
     * Passed back in every callback, so one listener can tell several dialogs apart; it is 0 when
     * the no-argument getInstance is used.
     */
    private int reqId;
    @Nullable
    private String title;
    private ArrayList<String> choices = new ArrayList<>();
    private int buttonStyle = BUTTON_STYLE_ONE;
    private boolean fixedScrollViewHeight = true;
    /**
     * Index of the checked choice; the default 0 checks the first choice.
     */
    private int selected = 0;
    @Nullable
    private SingleChoiceListener listener;

    public static SingleChoiceDialogFragment getInstance(int reqId) {
        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        fragment.reqId = reqId;
        return fragment;
    }

    public static SingleChoiceDialogFragment getInstance() {
        return getInstance(0);
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setChoices(@Nullable List<String> choices) {
        // Copies the list, so later changes to the caller's list do not reach the dialog; null
        // becomes an empty list.
        this.choices = choices == null ? new ArrayList<String>() : new ArrayList<>(choices);
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    /** Whether the choice list keeps a fixed height (and scrolls) instead of fitting its choices. */
    public void setFixedScrollViewHeight(boolean fixed) {
        this.fixedScrollViewHeight = fixed;
    }

    public void setDefaultSelected(int index) {
        this.selected = index;
    }

    public void setListener(@Nullable SingleChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener given through setListener wins. It is not saved in the state bundle, so after
        // recreation the listener is looked up again: the parent fragment first, then the host
        // context.
        if (listener == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof SingleChoiceListener) {
                listener = (SingleChoiceListener) parent;
            } else if (context instanceof SingleChoiceListener) {
                listener = (SingleChoiceListener) context;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            reqId = savedInstanceState.getInt(KEY_REQ_ID);
            title = savedInstanceState.getString(KEY_TITLE);
            ArrayList<String> saved = savedInstanceState.getStringArrayList(KEY_CHOICES);
            // A bundle without the list gives an empty dialog instead of a null list.
            choices = saved == null ? new ArrayList<String>() : saved;
            buttonStyle = savedInstanceState.getInt(KEY_BUTTON_STYLE);
            fixedScrollViewHeight = savedInstanceState.getBoolean(KEY_FIXED_HEIGHT);
            selected = savedInstanceState.getInt(KEY_SELECTED);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_REQ_ID, reqId);
        outState.putString(KEY_TITLE, title);
        outState.putStringArrayList(KEY_CHOICES, choices);
        outState.putInt(KEY_BUTTON_STYLE, buttonStyle);
        outState.putBoolean(KEY_FIXED_HEIGHT, fixedScrollViewHeight);
        outState.putInt(KEY_SELECTED, selected);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (title != null) {
            builder.setTitle(title);
        }
        String[] items = choices.toArray(new String[0]);
        // -1 leaves no radio checked. For example, with selected 5 and 3 choices, nothing starts
        // checked.
        int checked = selected >= 0 && selected < items.length ? selected : -1;
        builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row. In the OK styles a tap only moves the
                // check, and the report waits for the OK button.
                selected = which;
                if (buttonStyle == BUTTON_STYLE_CANCEL) {
                    // In the Cancel-only style there is no OK button, so the tap itself is the
                    // pick; the dialog closes right after the report.
                    reportSelected();
                    dismiss();
                }
            }
        });
        // Style checks do not match exact values: any style other than CANCEL gets OK, and any
        // style other than ONE gets Cancel. An unknown value such as 5 therefore behaves like TWO.
        if (buttonStyle != BUTTON_STYLE_CANCEL) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reportSelected();
                }
            });
        }
        if (buttonStyle != BUTTON_STYLE_ONE) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The Cancel button dismisses the dialog rather than cancelling it, so
                    // onCancel does not run for it and it reports here instead.
                    reportCanceled();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        // The height is applied in onShow, after the list sits inside the shown dialog, and it
        // replaces the height that fits the items with the dimension resource.
        if (fixedScrollViewHeight) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    ListView list = dialog.getListView();
                    if (list != null) {
                        ViewGroup.LayoutParams params = list.getLayoutParams();
                        params.height = getResources().getDimensionPixelSize(R.dimen.single_choice_dialog_fixed_height);
                        list.setLayoutParams(params);
                    }
                }
            });
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached for back presses and outside taps; selected carries whatever choice was checked
        // at that moment.
        reportCanceled();
    }

    private void reportSelected() {
        if (listener != null) {
            listener.onSelected(reqId, selected);
        }
    }

    private void reportCanceled() {
        if (listener != null) {
            listener.onCanceled(reqId, selected);
        }
    }
}
