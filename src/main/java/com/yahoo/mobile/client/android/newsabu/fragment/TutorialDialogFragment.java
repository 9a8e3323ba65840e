/*
 * Shows a one-page tutorial overlay for the stream, content or category-settings screen as a
 * frameless, transparent dialog. getInstance puts the page number in the arguments. onCreateView
 * inflates the matching layout, hides the hints that page does not use, clears that page's
 * SharedStore flag, and makes a tap on the root close the dialog. A Handler and Runnable close it
 * 5 seconds after each resume, and pausing cancels that timer and closes the dialog at once.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

public class TutorialDialogFragment extends DialogFragment {
    private static final String TAG = TutorialDialogFragment.class.getSimpleName();
    private static final String KEY_PAGE = "page";
    private static final int NUM_AUTO_CLOSE = 5000;

    public static final int PAGE_STREAM = 0;
    public static final int PAGE_CONTENT = 1;
    public static final int PAGE_CATEGORY_SETTING = 2;

    /**
     * The handler is created with the fragment, and closeRunner is the one callback posted on it,
     * so removeCallbacks can cancel it.
     */
    private Handler handler = new Handler();
    private Runnable closeRunner = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private void close() {
        dismiss();
    }

    public static TutorialDialogFragment getInstance(int page) {
        TutorialDialogFragment f = new TutorialDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE, page);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int page = args.getInt(KEY_PAGE);
        View root;
        // Unknown page values use the stream layout. The first two cases share fragment_tutorial
        // but hide different hints, while category settings uses its own layout.
        switch (page) {
            case PAGE_STREAM:
            default: {
                root = inflater.inflate(R.layout.fragment_tutorial, container, false);
                TextView tvBottomNavigationMessage = (TextView) root.findViewById(R.id.tvBottomNavigationMessage);
                tvBottomNavigationMessage.setVisibility(View.GONE);
                root.findViewById(R.id.vTriangleForBottomNavigation).setVisibility(View.GONE);
                SharedStore.getInstance().setBoolean("IsAppOpenedForStream", false);
                break;
            }
            case PAGE_CONTENT: {
                root = inflater.inflate(R.layout.fragment_tutorial, container, false);
                root.findViewById(R.id.vTriangleForSidebar).setVisibility(View.GONE);
                root.findViewById(R.id.tvSidebar).setVisibility(View.GONE);
                root.findViewById(R.id.vTriangleForBottomNavigation).setVisibility(View.GONE);
                root.findViewById(R.id.tvBottomNavigationMessage).setVisibility(View.GONE);
                SharedStore.getInstance().setBoolean("IsAppOpenedForContent", false);
                break;
            }
            case PAGE_CATEGORY_SETTING: {
                root = inflater.inflate(R.layout.fragment_tutorial_category_settings, container, false);
                SharedStore.getInstance().setBoolean("IsAppOpenedForCategorySetting", false);
                break;
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        return root;
    }

    @Override
    public void onPause() {
        // Leaving the screen cancels the timer and dismisses the dialog right away, so the
        // tutorial never stays up past a pause.
        handler.removeCallbacks(closeRunner);
        close();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the 5000 ms countdown.
        handler.postDelayed(closeRunner, NUM_AUTO_CLOSE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Cancelling the timer before state is saved keeps it from calling dismiss afterwards.
        // Unlike dismissAllowingStateLoss, dismiss fails once state is saved.
        handler.removeCallbacks(closeRunner);
        super.onSaveInstanceState(outState);
    }
}
