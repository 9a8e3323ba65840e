/*
 * Dialog that lets the user pick small, medium or large text size with radio buttons. idSizeMap
 * maps each radio button id to a stored size of 0, 1 or 2, and onCreateView checks the button for
 * the saved size. Pressing OK in onClick saves the chosen size, tells the listener found in
 * onAttach, and sends a local broadcast with it. Both Cancel and OK close the dialog.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.view.FontSizeSelector;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

public class FontSizeDialogFragment extends DialogFragment
        implements View.OnClickListener{

    private RadioGroup radioGroup;
    private FontSizeSelector.FontSizeListener listener;
    private SparseIntArray idSizeMap;

    public static FontSizeDialogFragment getInstance() {
        return new FontSizeDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment is preferred over the activity. If neither implements the listener,
        // it stays null and only the store and the broadcast carry the change.
        if (getParentFragment() instanceof FontSizeSelector.FontSizeListener) {
            listener = (FontSizeSelector.FontSizeListener) getParentFragment();
        } else if (getActivity() instanceof FontSizeSelector.FontSizeListener) {
            listener = (FontSizeSelector.FontSizeListener) getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            int seletedRB = radioGroup.getCheckedRadioButtonId();
            // With no button checked, the id is -1, which is not a key, so the size falls back to
            // 1, medium.
            int fontSize = idSizeMap.get(seletedRB, 1);

            SharedStore.getInstance().setInt("PREFERENCE_FONT_SIZE_KEY", fontSize);

            if (listener != null) {
                listener.onSelected(fontSize);
            }

            // Receivers of this local broadcast get the size under key_fontsize, for example 2 for
            // large.
            Intent intent = new Intent("com.yahoo.mobile.client.android.newstw.action.ACTION_CHANGE_FONTSIZE");
            intent.putExtra("key_fontsize", fontSize);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so that it exists before onCreateView looks up the saved size.
        idSizeMap = new SparseIntArray();
        idSizeMap.put(R.id.rbFontM, 1);
        idSizeMap.put(R.id.rbFontL, 2);
        idSizeMap.put(R.id.rbFontS, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Set no title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fontSizeDialogView = inflater.inflate(R.layout.fragment_font_size, null);

        radioGroup = (RadioGroup) fontSizeDialogView.findViewById(R.id.rgFontSize);

        int fontSize = SharedStore.getInstance().getInt("PREFERENCE_FONT_SIZE_KEY", 1);
        // Maps the saved size back to a button: a stored 2 finds the index of rbFontL. A size with
        // no entry gives -1, which becomes index 0, the entry with the smallest id, because
        // SparseIntArray keeps its keys sorted.
        int index = idSizeMap.indexOfValue(fontSize);

        index = index == -1 ? 0 : index;
        radioGroup.check(idSizeMap.keyAt(index));



        fontSizeDialogView.findViewById(R.id.btnOk).setOnClickListener(this);
        fontSizeDialogView.findViewById(R.id.btnCancel).setOnClickListener(this);

        return fontSizeDialogView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener so the fragment does not hold on to it after the view is gone.
        listener = null;
    }

    public static final String TAG = "FontSizeDialogFragment";
}
