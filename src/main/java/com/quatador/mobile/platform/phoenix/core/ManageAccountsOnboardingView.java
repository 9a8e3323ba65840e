/*
 * Shows a two-page tutorial dialog about toggling and removing accounts. A ViewPager holds the
 * pages, and its page listener keeps the two indicator dots, the next button's text and the close
 * button in step with the current page. The next button moves from page one to page two, and on
 * page two it closes the dialog. Cancelling or dismissing the dialog is reported to the host set
 * in activity, which must be assigned before the dialog closes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ManageAccountsOnboardingView extends DialogFragment {

    public ManageAccountsActivity activity;
    public Button nextButton;
    public ImageView pageOneIndicator;
    public ImageView pageTwoIndicator;
    public ImageView closeButton;
    public ViewPager viewPager;

    /**
     * Logs the tutorial view, looks up the views, attaches the listeners and sets the pager
     * adapter. Page one's dot is selected by hand because ViewPager does not call onPageSelected
     * for the first page shown.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnalyticsLogger.logEvent("phnx_manage_accounts_tutorial_screen", null);
        View view = inflater.inflate(R.layout.phoenix_manage_accounts_onboarding_layout, container, false);
        nextButton = view.findViewById(R.id.button);
        closeButton = view.findViewById(R.id.close_action);
        pageOneIndicator = view.findViewById(R.id.pageOneIndicator);
        pageOneIndicator.setSelected(true); //default page selection
        pageTwoIndicator = view.findViewById(R.id.pageTwoIndicator);
        viewPager = view.findViewById(R.id.viewpager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        pageOneIndicator.setSelected(true);
                        pageTwoIndicator.setSelected(false);
                        nextButton.setText(getString(R.string.phoenix_manage_accounts_toggle_acct_onboarding_button_text));
                        closeButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pageTwoIndicator.setSelected(true);
                        pageOneIndicator.setSelected(false);
                        nextButton.setText(getString(R.string.phoenix_manage_accounts_remove_acct_onboarding_button_text));
                        // The close button shows only on page one; on page two the next button is
                        // the way out.
                        closeButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page one the button advances with a smooth scroll; on any later page it
                // closes the dialog.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    dismiss();
                }
            }
        });

        CustomDialogHelper.applyButtonBackgroundTheme(nextButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Uses the child fragment manager so the page fragments belong to this dialog fragment
        // rather than to the activity.
        OnboardingPagerAdapter viewPagerAdapter = new OnboardingPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        // Window features must be requested before the dialog's content is set, which is why the
        // title is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }


    /**
     * Cancel and dismiss are both forwarded to activity.onDismiss, so activity must not be null by
     * then.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        activity.onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        activity.onDismiss(dialog);
    }

    /**
     * Fixed two-page adapter. Page 0 is the toggle tutorial and page 1 the remove tutorial, each
     * created when the pager asks for it. getCount has to match the cases in getItem, or getItem
     * throws.
     */
    public final class OnboardingPagerAdapter extends FragmentPagerAdapter {

        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ToggleAccountOnboardingFragment.newInstance();
                case 1:
                    return RemoveAccountOnboardingFragment.newInstance();
                default:
                    throw new IllegalArgumentException("Unexpected position");
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
