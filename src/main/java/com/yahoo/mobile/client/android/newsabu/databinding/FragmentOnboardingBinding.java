/*
 * Binds fragment_onboarding: a ConstraintLayout root with an action button and a skip text (both
 * TextViews), a Guideline, a TabLayout used for indicators and a ViewPager. bind resolves the five
 * children in declaration order and records each ID before a failure breaks out. The tail then
 * turns that ID into a resource name in the thrown NullPointerException. Both inflate methods end
 * in bind, so every instance holds all five views.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.newsabu.R;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView onboardingActionButton;

  @NonNull
  public final Guideline onboardingGuidelineViewpagerTop;

  @NonNull
  public final TabLayout onboardingIndicators;

  @NonNull
  public final TextView onboardingSkip;

  @NonNull
  public final ViewPager onboardingViewpager;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView onboardingActionButton, @NonNull Guideline onboardingGuidelineViewpagerTop,
      @NonNull TabLayout onboardingIndicators, @NonNull TextView onboardingSkip,
      @NonNull ViewPager onboardingViewpager) {
    this.rootView = rootView;
    this.onboardingActionButton = onboardingActionButton;
    this.onboardingGuidelineViewpagerTop = onboardingGuidelineViewpagerTop;
    this.onboardingIndicators = onboardingIndicators;
    this.onboardingSkip = onboardingSkip;
    this.onboardingViewpager = onboardingViewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as passing no parent and no attachment, so the root is left unattached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView onboardingActionButton = ViewBindings.findChildViewById(rootView, R.id.onboarding_action_button);
      if (onboardingActionButton == null) {
        id = R.id.onboarding_action_button;
        break missingId;
      }

      // The Guideline is bound like the other views even though it only positions its siblings, so
      // removing it from the layout makes bind throw.
      Guideline onboardingGuidelineViewpagerTop = ViewBindings.findChildViewById(rootView, R.id.onboarding_guideline_viewpager_top);
      if (onboardingGuidelineViewpagerTop == null) {
        id = R.id.onboarding_guideline_viewpager_top;
        break missingId;
      }

      TabLayout onboardingIndicators = ViewBindings.findChildViewById(rootView, R.id.onboarding_indicators);
      if (onboardingIndicators == null) {
        id = R.id.onboarding_indicators;
        break missingId;
      }

      TextView onboardingSkip = ViewBindings.findChildViewById(rootView, R.id.onboarding_skip);
      if (onboardingSkip == null) {
        id = R.id.onboarding_skip;
        break missingId;
      }

      // This is the last check. If only the ViewPager is missing, every earlier lookup succeeds
      // and the message names onboarding_viewpager.
      ViewPager onboardingViewpager = ViewBindings.findChildViewById(rootView, R.id.onboarding_viewpager);
      if (onboardingViewpager == null) {
        id = R.id.onboarding_viewpager;
        break missingId;
      }

      // The root is cast only at this point, after all the lookups, because findChildViewById
      // accepts a plain View and needs no cast.
      return new FragmentOnboardingBinding((ConstraintLayout) rootView, onboardingActionButton,
          onboardingGuidelineViewpagerTop, onboardingIndicators, onboardingSkip, onboardingViewpager);
    }
    // id is definitely assigned on this path because every break is preceded by an assignment,
    // which Java's definite-assignment rule requires before the local can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
