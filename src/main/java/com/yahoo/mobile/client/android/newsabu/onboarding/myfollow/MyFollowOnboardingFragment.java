/*
 * An onboarding screen where the user picks topic tags from the locally cached recommendations.
 * onCreateView binds the views and hands DataCache.get() to a TagsFlowLayout, which reports
 * selection changes back through the listener methods. selectedTags keeps track of what is
 * selected, and the next button is enabled only while at least one tag is selected. Pressing next
 * hides the tags and buttons and plays a preparing animation, and when the animation ends the
 * screen closes. Pressing skip closes it straight away. Closing notifies the parent fragment or
 * the activity, whichever implements OnboardingTutorialListener.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding.myfollow;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.client.android.newsabu.onboarding.OnboardingTutorialListener;
import com.yahoo.mobile.common.util.ConnectivityUtil;
import com.yahoo.mobile.common.views.TagsFlowLayout;
import com.yahoo.widget.FujiSnackbarBuilder;

import java.util.HashSet;
import java.util.Set;

public class MyFollowOnboardingFragment extends Fragment implements TagsFlowLayout.TagsListener, View.OnClickListener {
    private TextView title;
    private TextView desc;
    private ScrollView tagsScrollView;
    private TagsFlowLayout tagsContainer;
    private LottieAnimationView preparing;
    private View next;
    private View skip;
    /**
     * Kept in step with the tag layout by onTagStatusChanged. Adding and removing items depends on
     * how CapTerms.Item defines equality.
     */
    private Set<CapTerms.Item> selectedTags = new HashSet<>();


    /**
     * Looks for a listener in the parent fragment first and then the activity. If neither
     * implements OnboardingTutorialListener, closing does nothing.
     */
    private void close() {
        if (getParentFragment() instanceof OnboardingTutorialListener) {
            ((OnboardingTutorialListener) getParentFragment()).onUserFinishOnboardingTutorial();
        } else if (getActivity() instanceof OnboardingTutorialListener) {
            ((OnboardingTutorialListener) getActivity()).onUserFinishOnboardingTutorial();
        }
    }

    public static MyFollowOnboardingFragment getInstance() {
        return new MyFollowOnboardingFragment();
    }

    private void showNetworkError() {
        new FujiSnackbarBuilder(getContext(), getView())
            .setText(getString(R.string.error_loading))
            .setTextColor(0xFFFFFFFF)
            .setType(FujiSnackbarBuilder.GradientType.TYPE_RED)
            .build()
            .show();
    }

    private void showPreparing() {
        tagsScrollView.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);
        next.setVisibility(View.GONE);

        preparing.setVisibility(View.VISIBLE);
        // Only a natural end of the animation closes the screen; cancel and repeat are ignored.
        preparing.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                close();

                // The listener removes itself after it fires, so a later playback cannot call
                // close a second time through it.
                animation.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        preparing.playAnimation();

        // The headline text changes to the preparing copy while the animation plays.
        title.setText(R.string.onboarding_my_follow_preparing_title);
        desc.setText(R.string.onboarding_my_follow_preparing_desc);
    }

    // View.OnClickListener interface
    @Override
    public void onClick(View v) {
        if (v == next) {
            showPreparing();
        } else if (v == skip) {
            close();
        }
    }

    // Fragment interface
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_follow_onboarding, container, false);

        title = view.findViewById(R.id.title);
        desc = view.findViewById(R.id.desc);
        tagsScrollView = view.findViewById(R.id.tagsScrollView);
        tagsContainer = view.findViewById(R.id.tagsContainer);
        preparing = view.findViewById(R.id.preparing);
        next = view.findViewById(R.id.next);
        skip = view.findViewById(R.id.skip);

        tagsContainer.setListener(this);
        // The tags come from the cached copy, not from a fresh network fetch.
        tagsContainer.bind(DataCache.get());

        next.setOnClickListener(this);
        skip.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super so the tag layout can release what bind set up once the view is gone.
        tagsContainer.clear();
    }

    // TagsFlowLayout.TagsListener interface
    @Override
    public void onTagClicked(CapTerms.Item content, boolean alreadySelected, boolean fromUser) {
        // This acts only when the clicked tag was already selected. In that case, if there is no
        // connection, the error snackbar is shown.
        if (!alreadySelected) {
            return;
        }

        if (!ConnectivityUtil.isConnected()) {
            showNetworkError();
        }
    }

    @Override
    public void onTagStatusChanged(CapTerms.Item content, boolean selected) {
        if (selected) {
            selectedTags.add(content);
        } else {
            selectedTags.remove(content);
        }

        // Example: selecting A and then B enables next. Deselecting both leaves the set empty and
        // disables it again.
        next.setEnabled(!selectedTags.isEmpty());
    }
}
