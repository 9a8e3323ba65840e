// Stand-in for the Fuji library's GenericConfirmationDialogFragment (not served): an AlertDialog with title, message and two buttons.
package com.yahoo.widget.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class GenericConfirmationDialogFragment extends DialogFragment {
    /** Told which button closed the dialog. */
    public interface ConfirmationDialogActionListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private ConfirmationDialogActionListener listener;

    public static GenericConfirmationDialogFragment newInstance(String title, String message, String positiveButton,
                                                                String negativeButton, ConfirmationDialogActionListener listener) {
        GenericConfirmationDialogFragment fragment = new GenericConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positiveButton);
        args.putString("negative", negativeButton);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    public void setListener(ConfirmationDialogActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), (dialog, which) -> {
                    if (listener != null) listener.onPositiveButtonClicked();
                })
                .setNegativeButton(args.getString("negative"), (dialog, which) -> {
                    if (listener != null) listener.onNegativeButtonClicked();
                })
                .create();
    }
}
