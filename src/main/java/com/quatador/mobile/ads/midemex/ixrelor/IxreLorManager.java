/*
 * Builds and shows the ad feedback UI: a bottom sheet with why-this-ad, hide and dislike entries,
 * plus either optional advertise, ad free and premium entries or custom menu items, followed by
 * beacons, thank-you or failure messages and host callbacks. The submitFeedback overloads collect
 * config and beacon URLs from an ad, build an IxreLor, optionally fire an intent beacon, and then
 * call showFeedbackMenu. showFeedbackMenu installs DefaultFeedbackListener, so like and dislike
 * results come back to showPositiveFeedback and handleNegativeFeedback. The negative path can fire
 * call-to-action beacons, poll on the shared handler until option entries exist, list them, and
 * end in submitFeedbackBeacon. The config, menuItems, the weak listener reference and the handler
 * are shared across these calls, and the config is read on each call, so set it and the listener
 * before feedback starts; destroy clears pending polls.
 */
package com.quatador.mobile.ads.midemex.ixrelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.manager.SMAdManager;
import com.quatador.mobile.ads.midemex.models.AdViewTag;
import com.quatador.mobile.ads.midemex.models.PrimaryActionClickListener;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.models.SecondaryActionClickListener;
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt;
import com.quatador.mobile.ads.midemex.utils.AdsUIUtils;
import com.quatador.mobile.platform.phoenix.core.DialogClickListener2;
import com.quatador.mobile.platform.phoenix.core.DialogClickListener;
import com.verizon.ads.vastcontroller.CancelClickListener;
import com.yahoo.canvass.stream.ui.view.fragment.MessageBoxClickDispatcher;
import com.yahoo.mobile.client.share.util.AndroidUtil;
import com.yahoo.widget.FujiSuperToast;
import com.yahoo.widget.FujiSuperToastBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ixrelor.AdChoicesFeedbackListener;
import app.ixrelor.IxreLorClickListener;
import app.ixrelor.DialogDismissListener;
import app.ixrelor.DislikeClickListener;
import app.ixrelor.GiveFeedbackClickListener;
import app.ixrelor.GiveFeedbackDismissListener;
import app.ixrelor.MenuItemSelectListener;
import clicklisteners.GiveFeedbackButtonListener;

/**
 * Each instance is bound to one Context and holds per-sheet display flags. The config and listener
 * are set after construction and read each time a sheet, toast or beacon is produced, so changing
 * them affects only later calls.
 */
public class IxreLorManager {

    /**
     * Repost interval for the options poll; a smaller value makes the handler run more often while
     * the option map is still empty.
     */
    public static final int IXRELOR_FLOW_MILLIS = 100;
    public static final String TABOOLA_ADVERTISER_ID = "2351069";
    /**
     * Must be an Activity whenever isFujiStyleToast() is true, because the submit methods and
     * destroy cast it to Activity to attach and detach toasts. Every dialog and sheet is also
     * built on it.
     */
    public final Context context;

    /**
     * This flag, showGoAdFree and showGoPremium only matter on the default path of each sheet;
     * when custom menu items are in effect, the advertise, ad free and premium entries are left in
     * their layout state.
     */
    public final boolean showAdvertise;
    public final boolean showGoAdFree;
    /**
     * Not final: the one-argument and five-argument constructors leave it false. Either this flag
     * or showGoAdFree makes the ad free entry visible, and only this one also swaps in its icon.
     */
    public boolean showGoAdFreeIcon;

    /**
     * Selects the large-card layout and, like FB_MENU_V2, enables both the optional close button
     * and the custom-menu path.
     */
    public final boolean isLargeCard;

    public final boolean showGoPremium;
    /**
     * Null until setIxreLorListener() is called. Every use checks both the reference and its
     * target.
     */
    public WeakReference<IIxreLorListener> listenerRef;

    /**
     * Only the seven-argument constructor sets it, so instances from the other constructors keep
     * V1.
     */
    public IxreLorMenuVersion menuVersion = IxreLorMenuVersion.FB_MENU_V1;
    /**
     * Custom entries for the sheet. The sheet builders overwrite this field with the config's menu
     * items whenever those are non-empty, so after one sheet it may no longer hold what the caller
     * set.
     */
    public List<IxreLorMenuItem> menuItems;
    /**
     * Null until setIxreLorConfig(). Every read here checks for null and falls back to defaults,
     * such as the 7000 ms auto-dismiss and dark mode that follows the system setting.
     */
    public IxreLorConfig config;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the manager; create the manager on the main thread. pollConfigOptions uses it, and destroy
     * and a successful poll clear it completely.
     */
    public final Handler handler = new Handler();

    /**
     * The ad whose AdChoices icon "why this ad" reports as clicked; null when the menu was opened
     * without an ad, and the entry then only closes the sheet.
     */
    public SMAd adIconClickTarget;

    public boolean giveFeedbackEnabled = false;

    /**
     * Picks the sheet layout. HEADER inflates a ConstraintLayout whose custom items go into
     * fragment_menu_bottom, V2 uses the large-card layout, and V1 uses the like/dislike layout
     * unless isLargeCard is set.
     */
    public enum IxreLorMenuVersion {
        FB_MENU_V1,
        FB_MENU_V2,
        FB_MENU_HEADER
    }

    /**
     * Host callbacks, reached only through listenerRef. In this class onIxreLorAdHide fires on the
     * hide entry and on the negative flows, onIxreLorComplete after an option beacon succeeds,
     * onGoAdFree from the thanks toast button, and onGoPremium from the premium entry of the plain
     * sheet.
     */
    public interface IIxreLorListener {
        void onIxreLorComplete();

        void onIxreLorAdHide();

        void onAdvertiseWithUs();

        void onGoAdFree();

        void onGoPremium();
    }

    /**
     * Receives the menu id of a tapped custom entry. One instance comes from the config's menu
     * config and is shared by every custom entry of a sheet; it is null when there is no menu
     * config.
     */
    public interface IIxreLorMenuListener {
        /**
         * Callback function for menu item selection
         */
        void onIxreLorMenuItemClicked(Context context, String menuId);
    }

    /**
     * All display flags are off and the menu version stays V1.
     */
    public IxreLorManager(Context context) {
        this.context = context;
        this.showAdvertise = false;
        this.showGoAdFree = false;
        this.isLargeCard = false;
        this.showGoPremium = false;
    }

    public IxreLorManager(Context context, boolean showAdvertise, boolean showGoAdFree, boolean isLargeCard, boolean showGoPremium, boolean showGoAdFreeIcon) {
        this.context = context;
        this.showAdvertise = showAdvertise;
        this.showGoAdFree = showGoAdFree;
        this.isLargeCard = isLargeCard;
        this.showGoPremium = showGoPremium;
        this.showGoAdFreeIcon = showGoAdFreeIcon;
    }

    public IxreLorManager(Context context, boolean showAdvertise, boolean showGoAdFree, boolean isLargeCard, boolean showGoPremium, IxreLorMenuVersion menuVersion, boolean showGoAdFreeIcon) {
        this.context = context;
        this.showAdvertise = showAdvertise;
        this.showGoAdFree = showGoAdFree;
        this.isLargeCard = isLargeCard;
        this.showGoPremium = showGoPremium;
        this.showGoAdFreeIcon = showGoAdFreeIcon;
        this.menuVersion = menuVersion;
    }

    /**
     * Leaves showGoAdFreeIcon false and menuVersion at V1.
     */
    public IxreLorManager(Context context, boolean showAdvertise, boolean showGoAdFree, boolean isLargeCard, boolean showGoPremium) {
        this.context = context;
        this.showAdvertise = showAdvertise;
        this.showGoAdFree = showGoAdFree;
        this.isLargeCard = isLargeCard;
        this.showGoPremium = showGoPremium;
    }

    /**
     * Shows the feedback sheet without an IxreLor object. Returns true even when the activity
     * cannot host a dialog and nothing is shown.
     */
    public boolean submitFeedback() {
        // The cast requires an Activity context. Toasts are attached before the activity check, so
        // this happens even when the method returns without showing a sheet.
        if (isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context, false, null);
        }

        // In that case no sheet and no failure message are shown.
        if (!MiscUtils.isValidActivityForDialog(context)) {
            return true;
        }

        final BottomSheetDialog bs = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = null;
        // The layout choice matches showFeedbackMenu. The HEADER layout is a ConstraintLayout and
        // the other two are LinearLayouts, which decides where custom entries are inserted later.
        if (menuVersion == IxreLorMenuVersion.FB_MENU_HEADER) {
            view = (ConstraintLayout) layoutInflater.inflate(R.layout.fb_menu_with_header, null);
        } else {
            view = (menuVersion == IxreLorMenuVersion.FB_MENU_V2 || isLargeCard) ?
                    (LinearLayout) layoutInflater.inflate(R.layout.large_card_ad_feedback, null) :
                    (LinearLayout) layoutInflater.inflate(R.layout.fb_bs_r_like_dislike, null);
        }

        /* Why this ad */
        View v = view.findViewById(R.id.fragment_ad_choices);
        // Kept for the dark-mode text recoloring further down.
        TextView textView = v.findViewById(R.id.textView_why_this_ad);
        // No beacon is sent from this sheet; the tap only notifies AdsUIUtils and closes the
        // sheet.
        v.setOnClickListener(clicked -> { AdsUIUtils.notifyAdIconClicked(adIconClickTarget); bs.dismiss(); });

        /* Dont show this ad */
        v = view.findViewById(R.id.fragment_ad_close);
        // Shown unconditionally in this variant, whereas showFeedbackMenu shows it only when
        // config.hideAdOptionEnabled is set.
        v.setVisibility(View.VISIBLE);
        TextView hide_text = v.findViewById(R.id.textView_ad_close);
        ImageView img = v.findViewById(R.id.img_ad_close);
        img.setImageDrawable(AppCompatResources.getDrawable(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_eye_slash));

        if (isDarkMode()) {
            img.setColorFilter(Color.argb(255, 255, 255, 255));
            hide_text.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
        }
        // Order on tap: tell the host to hide the ad, show the close toast or dialog, then dismiss
        // the sheet. The host call is skipped when no listener was set or its target was
        // collected.
        v.setOnClickListener(clicked -> { if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onIxreLorAdHide(); showCloseToast(); bs.dismiss(); });

        /* Remove dislike option */
        v = view.findViewById(R.id.fragment_ad_dislike);
        // The entry is removed from the layout rather than hidden, so it takes no child slot when
        // custom entries are counted and inserted below.
        view.removeView(v);


        /* Handle Dark mode */
        if (isDarkMode()) {
            // SRC_IN keeps the shape's outline and alpha but replaces its color with the dark
            // sheet background.
            Drawable background = MiscUtils.getDrawable(context, R.drawable.shape_sheet_dialog);
            background.setColorFilter(ContextCompat.getColor(context, R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
            view.setBackground(background);
            textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
        }

        /* Configuration through a menu listener */
        if (
            (
                !(isLargeCard ||
                  menuVersion == IxreLorMenuVersion.FB_MENU_V2 ||
                  menuVersion == IxreLorMenuVersion.FB_MENU_HEADER) ||
                config == null ||
                config.getIxreLorMenuConfig() == null ||
                config.getIxreLorMenuConfig().getMenuItems() == null ||
                config.getIxreLorMenuConfig().getMenuItems().isEmpty()
            ) &&
            (menuItems == null || menuItems.isEmpty())
        ) {
            /* Advertise with us */
            if (showAdvertise) {
                // The default path is taken only when menuItems is empty and either the layout is
                // not large, V2 or HEADER, or the config supplies no menu items. Example: a V1
                // sheet whose config has items but whose menuItems is empty still lands here,
                // because config items only count for large, V2 and HEADER sheets.
                v = view.findViewById(R.id.fragment_ad_advertise);
                if (v != null) {
                    if (isDarkMode()) {
                        TextView advertiseTextView = view.findViewById(R.id.textView_ad_advertise);
                        advertiseTextView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                    }
                    v.setVisibility(View.VISIBLE);
                    // The ad-backed sheet passes code 1 here instead of 2.
                    v.setOnClickListener(new DialogClickListener(this, bs, 2));
                }
            }

            /* Go Ad Free */
            if (showGoAdFree || showGoAdFreeIcon) {
                v = view.findViewById(R.id.fragment_ad_go_ad_free);
                if (v != null) {
                    // The icon swap does not depend on showGoAdFree. With only the icon flag set,
                    // the entry still becomes visible and gets the plus drawable, white in dark
                    // mode and colored otherwise.
                    if (showGoAdFreeIcon) {
                        ImageView goAdFreeIcon = v.findViewById(R.id.img_go_ad_free);
                        if (goAdFreeIcon != null) {
                            if (isDarkMode()) {
                                goAdFreeIcon.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_white);
                            } else {
                                goAdFreeIcon.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_color);
                            }
                        }
                        TextView goAdFreeText = v.findViewById(R.id.textView_ad_go_ad_free);
                    }

                    if (isDarkMode()) { // handle dark mode text color
                        TextView adFreeTextView = view.findViewById(R.id.textView_ad_go_ad_free);
                        adFreeTextView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                    }

                    v.setVisibility(View.VISIBLE);
                    // The same listener and code 5 are used by the ad-backed sheet.
                    v.setOnClickListener(new PrimaryActionClickListener(this, bs, 5));
                }
            }

            /* Go Premium */
            if (showGoPremium) {
                v = view.findViewById(R.id.fragment_ad_go_premium);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                    // Notifies the host but leaves the sheet open; the ad-backed sheet uses
                    // SecondaryActionClickListener instead.
                    v.setOnClickListener(clicked -> { if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onGoPremium(); });
                }
            }
        } else {
            // Customized Dialog
            if (config != null && config.getIxreLorMenuConfig() != null && config.getIxreLorMenuConfig().getMenuItems() != null && !config.getIxreLorMenuConfig().getMenuItems().isEmpty()) {
                // Overwrites the field, so config items take precedence over caller-set menuItems
                // and stay in menuItems for later sheets.
                menuItems = config.getIxreLorMenuConfig().getMenuItems();
            }

            // The label lets an entry that was just inserted jump straight to the next item from
            // inside the position scan.
            menuLoop:
            for (IxreLorMenuItem item : menuItems) {
                String listenerUniqueTag = item.getMenuId();
                int iconResId = item.getMenuResourceId();
                String menuText = item.getMenuText();
                // Looked up again for each item, although it is the same for every item in this
                // loop; null when there is no menu config.
                IIxreLorMenuListener listener = (config != null && config.getIxreLorMenuConfig() != null) ? config.getIxreLorMenuConfig().getMenuListener() : null;

                LayoutInflater menuInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The container is passed only so the entry gets proper layout params;
                // attachToRoot is false, and the entry is added explicitly below.
                View optionView = menuInflater.inflate(R.layout.fb_menu_item, view, false);
                if (optionView != null) {
                    v = optionView.findViewById(R.id.fragment_fb_ad_menu);
                    if (v != null) {
                        /* Update Icon Image */
                        ImageView iconImg = v.findViewById(R.id.img_fb_ad_menu);
                        // A zero resource id keeps the layout's default icon and also skips
                        // dark-mode tinting.
                        if (iconImg != null && iconResId != 0) {
                            iconImg.setImageResource(iconResId);

                            if (isDarkMode()) {
                                // A dedicated dark icon wins over tinting; without one, the light
                                // icon is tinted opaque white.
                                if (item.getDarkMenuResourceId() != null) {
                                    iconImg.setImageResource(item.getDarkMenuResourceId());
                                } else {
                                    iconImg.setColorFilter(Color.argb(255, 255, 255, 255));
                                }
                            }
                        }

                        /* Update Menu Text */
                        TextView menuTextTxtVw = v.findViewById(R.id.textView_fb_ad_menu);
                        // Empty or null text keeps the layout's own text.
                        if (menuTextTxtVw != null && !TextUtils.isEmpty(menuText)) {
                            menuTextTxtVw.setText(menuText);
                        }

                        if (isDarkMode() && menuTextTxtVw != null) {
                            menuTextTxtVw.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                        }

                        v.setVisibility(View.VISIBLE);
                        v.setOnClickListener(new MenuItemSelectListener(this, listener, listenerUniqueTag, bs));
                    }

                    int insertionPoint = item.getIndex();
                    LinearLayout bottomMenuContainer;
                    if (menuVersion == IxreLorMenuVersion.FB_MENU_HEADER) {
                        // Only the bottom LinearLayout of the HEADER layout receives entries; the
                        // other layouts are LinearLayouts themselves and take entries directly.
                        bottomMenuContainer = view.findViewById(R.id.fragment_menu_bottom);
                    } else {
                        bottomMenuContainer = (LinearLayout) view;
                    }

                    // An index that is negative or not below the current child count is appended
                    // at the end. Indices 0 and 1 both insert at position 1, just after the first
                    // child. Larger indices scan the children from 1 up to the index, counting
                    // visible ones from a base of 1, and insert at that count once it equals the
                    // index; if the scan ends first, the entry is appended.
                    if ((insertionPoint < bottomMenuContainer.getChildCount()) && (insertionPoint >= 0)) {
                        if (insertionPoint <= 1) {
                            bottomMenuContainer.addView(optionView, 1);
                        } else {
                            // Insert once enough visible items precede the requested position
                            int cIndex = 1;
                            int visibleItemCount = 1;
                            // cIndex never exceeds insertionPoint, which is below getChildCount(),
                            // so getChildAt stays in range. The child count grows with each entry
                            // inserted, so later items see earlier ones when they count.
                            while (cIndex <= insertionPoint) {
                                View tempView = bottomMenuContainer.getChildAt(cIndex);
                                if (tempView.getVisibility() == View.VISIBLE) {
                                    visibleItemCount++;
                                    if (visibleItemCount == insertionPoint) {
                                        // Inserts at the visible count, not at cIndex. Example:
                                        // index 3 with children 1 and 2 visible counts 2 and then
                                        // 3, so after two steps the entry goes in at position 3,
                                        // after child 2. If child 2 were hidden, child 3 would be
                                        // needed to reach the count.
                                        bottomMenuContainer.addView(optionView, visibleItemCount);
                                        continue menuLoop;
                                    }
                                }
                                cIndex++;
                            }
                            // -1 makes addView append at the end.
                            bottomMenuContainer.addView(optionView, -1);
                        }
                    } else {
                        bottomMenuContainer.addView(optionView, -1);
                    }
                }
            }
        }

        // The result is used without a null check, so every layout must contain button_cancel.
        View bottomSheetView = view.findViewById(R.id.button_cancel);
        bottomSheetView.setOnClickListener(new CancelClickListener(bs, 3));

        // Only these layouts are searched for a close button, and even there it is optional.
        if (isLargeCard ||
                menuVersion == IxreLorMenuVersion.FB_MENU_V2 ||
                menuVersion == IxreLorMenuVersion.FB_MENU_HEADER
        ) {
            v = view.findViewById(R.id.menu_close_button);
            if (v != null) {
                v.setOnClickListener(new MessageBoxClickDispatcher(bs, 2));
            }
        }

        // The expanded state is set before show(), so the sheet opens at full height rather than
        // peeking.
        bs.setContentView(view);
        bs.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bs.show();
        return true;
    }

    /**
     * Routes on the SMAdManager provider flag: with native providers enabled it takes the
     * SMNativeAd path, otherwise it reads the URLs from the SMAd and passes them with its ad unit.
     * Both calls use the unknown intent, so no intent beacon fires and the plain sheet opens.
     */
    public boolean submitFeedback(final SMAd ad) {
        if (SMAdManager.getInstance().isNativeAdProvidersEnabled()) {
            return submitFeedback(ad.getSMNativeAd(), IxreLor.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN);
        } else {
            String ixreLorUrl = ad.getIxreLorConfigUrl();
            String ixreLorBeaconUrl = ad.getAdFeebackBeaconUrl();
            String adChoicesUrl = ad.getAdChoicesUrl();
            String adAdvertiserId = ad.getAdvertiserId();
            return submitFeedback(ad.getYahooAdUnit(), ixreLorUrl, ixreLorBeaconUrl, adChoicesUrl, adAdvertiserId, IxreLor.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN);
        }
    }

    /**
     * The config and beacon URLs come from parsing the ad unit into an AdViewTag. Any exception
     * while parsing leads to the failure message and a false result.
     */
    public boolean submitFeedback(final YahooNativeAdUnit yahooAdUnit, IxreLor.FeedbackIntent feedbackIntent) {
        if (isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context, false, null);
        }
        AdViewTag adViewTag = null;
        boolean isSuccessful = false;
        try {
            adViewTag = new AdViewTag();
            adViewTag.parseFeedbackCfg(yahooAdUnit);
            isSuccessful = true;
        }catch (Exception ex) {
            Log.e("IxreLorManager", "Failed to setup ad feedback " + ex);
        }

        if (isSuccessful) {
            String ixreLorConfigUrl = adViewTag.getIxreLorConfigUrl();
            String ixreLorBeaconUrl = adViewTag.getIxreLorBeaconUrl();
            String adChoicesUrl = adViewTag.getAdChoicesUrl();
            String adAdvertiserId = adViewTag.getAdvertiserId();
            // Both feedback URLs must be non-empty. The AdChoices URL and advertiser id may be
            // empty or null here, unlike in the overload that takes URLs.
            if (!TextUtils.isEmpty(ixreLorConfigUrl)
                    && !TextUtils.isEmpty(ixreLorBeaconUrl)) {
                IxreLor ixreLor = new IxreLor(yahooAdUnit,
                        ixreLorConfigUrl,
                        ixreLorBeaconUrl,
                        adChoicesUrl,
                        yahooAdUnit.getCreativeId(),
                        yahooAdUnit.getAdUnitSection(),
                        adAdvertiserId);
                // A tap or swipe intent fires a beacon before the sheet opens. The submit macro
                // gets USER_FB_INTENT_TAP for a tap and USER_FB_INTENT_SWIPE for any other known
                // intent.
                if (feedbackIntent != IxreLor.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN) {
                    try {
                        String beaconUrl = feedbackIntent == IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP
                                ? ixreLor.USER_FB_INTENT_TAP
                                : ixreLor.USER_FB_INTENT_SWIPE;
                        String url = ixreLor.preapareFeedbackBeaconUrl(context);
                        url = IxreLorUtils.replaceIxreLorMacro(url, "fdb_submit", beaconUrl);
                        ixreLor.fireFeedbackBeacon(url, MiscUtils.getUserAgentString(context));
                    } catch (Exception ex) {
                        Log.d("IxreLorManager", "Failed to fire beacon " + ex);
                        showFailureToast();
                        // A failed beacon stops the flow: no sheet is shown, and false is returned
                        // after the failure message.
                        return false;
                    }
                }
                // Even after a tap or swipe intent, the sheet is the plain UNKNOWN menu.
                showFeedbackMenu(ixreLor, IxreLor.FeedbackType.FEEDBACK_TYPE_UNKNOWN);
            } else {
                // URLs that parse but are empty count as failure and lead to the failure message
                // below.
                isSuccessful = false;
            }
        }

        if (!isSuccessful) {
            showFailureToast();
        }
        return isSuccessful;
    }

    /**
     * Same flow as the ad-unit intent overload, but the caller supplies the URLs, so there is no
     * parse step that can throw.
     */
    public boolean submitFeedback(final YahooNativeAdUnit yahooAdUnit,
                                  String ixreLorUrl,
                                  String ixreLorBeaconUrl,
                                  String adChoicesUrl,
                                  String adAdvertiserId,
                                  IxreLor.FeedbackIntent feedbackIntent) {
        if (isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context, false, null);
        }
        boolean isSuccessful = false;

        // All four values must be non-null and the two feedback URLs non-empty. Example: an empty
        // AdChoices URL passes, but a null AdChoices URL fails and shows the failure message.
        if (ixreLorUrl != null && ixreLorBeaconUrl != null && adChoicesUrl != null && adAdvertiserId != null
                && !TextUtils.isEmpty(ixreLorUrl) && !TextUtils.isEmpty(ixreLorBeaconUrl)) {
            isSuccessful = true;
            IxreLor ixreLor = new IxreLor(yahooAdUnit,
                    ixreLorUrl,
                    ixreLorBeaconUrl,
                    adChoicesUrl,
                    yahooAdUnit.getCreativeId(),
                    yahooAdUnit.getAdUnitSection(),
                    adAdvertiserId);

            if (feedbackIntent != IxreLor.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN) {
                try {
                    String beaconUrl = feedbackIntent == IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP
                            ? ixreLor.USER_FB_INTENT_TAP
                            : ixreLor.USER_FB_INTENT_SWIPE;
                    String url = ixreLor.preapareFeedbackBeaconUrl(context);
                    url = IxreLorUtils.replaceIxreLorMacro(url, "fdb_submit", beaconUrl);
                    ixreLor.fireFeedbackBeacon(url, MiscUtils.getUserAgentString(context));
                } catch (Exception ex) {
                    Log.d("IxreLorManager", "Failed to fire beacon " + ex);
                    showFailureToast();
                    return false;
                }
            }
            showFeedbackMenu(ixreLor, IxreLor.FeedbackType.FEEDBACK_TYPE_UNKNOWN);
        }

        if (!isSuccessful) {
            showFailureToast();
        }
        return isSuccessful;
    }

    /**
     * Parses like the intent overload, then acts on the type before calling showFeedbackMenu. A
     * positive type fires its beacon and shows thanks; a negative type runs the negative flow
     * first.
     */
    public boolean submitFeedback(final YahooNativeAdUnit yahooAdUnit,
                                  IxreLor.FeedbackType feedbackType) {
        if (isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context, false, null);
        }
        //  parse ad feedback config
        boolean isSuccessful = false;
        AdViewTag adViewTag = null;
        try {
            adViewTag = new AdViewTag();
            adViewTag.parseFeedbackCfg(yahooAdUnit);
            isSuccessful = true;
        }catch (Exception ex) {
            Log.e("IxreLorManager", "Failed to setup ad feedback " + ex);
        }
        if (isSuccessful) {
            String ixreLorConfigUrl = adViewTag.getIxreLorConfigUrl();
            String ixreLorBeaconUrl = adViewTag.getIxreLorBeaconUrl();
            String adChoicesUrl = adViewTag.getAdChoicesUrl();
            String adAdvertiserId = adViewTag.getAdvertiserId();
            if (!TextUtils.isEmpty(ixreLorConfigUrl)
                    && !TextUtils.isEmpty(ixreLorBeaconUrl)) {
                IxreLor ixreLor = new IxreLor(yahooAdUnit, ixreLorConfigUrl, ixreLorBeaconUrl, adChoicesUrl, yahooAdUnit.getCreativeId(), yahooAdUnit.getAdUnitSection(), adAdvertiserId);
                if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_POSITIVE) {
                    showPositiveFeedback(ixreLor);
                } else if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
                    handleNegativeFeedback(ixreLor);
                }
                // Called for every type; for POSITIVE it only installs the default listener,
                // because showFeedbackMenu has no branch for that type.
                showFeedbackMenu(ixreLor, feedbackType);
            }
        }

        if (!isSuccessful) {
            showFailureToast();
        }

        return isSuccessful;
    }

    /**
     * Reads the URLs straight from the SMNativeAd, so there is no parse step; the type is then
     * handled as in the ad-unit type overload.
     */
    public boolean submitFeedback(final SMNativeAd ad, IxreLor.FeedbackType feedbackType) {
        if (isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context, false, null);
        }
        //  parse ad feedback config
        String ixreLorConfigUrl = ad.getFeedbackConfigUrl();
        String ixreLorBeaconUrl = ad.getFeedbackBeaconUrl();
        String adChoicesUrl = ad.getAdChoicesUrl();
        String adAdvertiserId = ad.getAdvertiserId();

        boolean isSuccessful = !TextUtils.isEmpty(ixreLorConfigUrl) && !TextUtils.isEmpty(ixreLorBeaconUrl);
        if (isSuccessful) {
            IxreLor ixreLor = new IxreLor(ad, ixreLorConfigUrl, ixreLorBeaconUrl, adChoicesUrl, ad.getCreativeId(), ad.getAdUnitSection(), adAdvertiserId);
            if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_POSITIVE) {
                showPositiveFeedback(ixreLor);
            } else if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
                handleNegativeFeedback(ixreLor);
            }
            showFeedbackMenu(ixreLor, feedbackType);
        }
        return true;
    }

    /**
     * SMNativeAd counterpart of the ad-unit intent overload. The failure message for empty URLs
     * comes from the else branch rather than from a flag check.
     */
    public boolean submitFeedback(final SMNativeAd ad, IxreLor.FeedbackIntent feedbackIntent) {
        if (isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context, false, null);
        }
        //  parse ad feedback config
        String ixreLorConfigUrl = ad.getFeedbackConfigUrl();
        String ixreLorBeaconUrl = ad.getFeedbackBeaconUrl();
        String adChoicesUrl = ad.getAdChoicesUrl();
        String adAdvertiserId = ad.getAdvertiserId();

        boolean isSuccessful = !TextUtils.isEmpty(ixreLorConfigUrl) && !TextUtils.isEmpty(ixreLorBeaconUrl);
        if (isSuccessful) {
            IxreLor ixreLor = new IxreLor(ad,
                    ixreLorConfigUrl,
                    ixreLorBeaconUrl,
                    adChoicesUrl,
                    ad.getCreativeId(),
                    ad.getAdUnitSection(),
                    adAdvertiserId);
            if (feedbackIntent != IxreLor.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN) {
                try {
                    String beaconUrl = feedbackIntent == IxreLor.FeedbackIntent.FEEDBACK_INTENT_TAP
                            ? ixreLor.USER_FB_INTENT_TAP
                            : ixreLor.USER_FB_INTENT_SWIPE;
                    String url = ixreLor.preapareFeedbackBeaconUrl(context);
                    url = IxreLorUtils.replaceIxreLorMacro(url, "fdb_submit", beaconUrl);
                    ixreLor.fireFeedbackBeacon(url, MiscUtils.getUserAgentString(context));
                } catch (Exception ex) {
                    Log.d("IxreLorManager", "Failed to fire beacon " + ex);
                    showFailureToast();
                    return false;
                }
            }
            showFeedbackMenu(ixreLor, IxreLor.FeedbackType.FEEDBACK_TYPE_UNKNOWN);
        } else {
            showFailureToast();
        }
        return isSuccessful;
    }


    /**
     * Installs DefaultFeedbackListener first, for every type, so IxreLor results come back here
     * even when no sheet can be shown. UNKNOWN builds the ad-backed sheet, NEGATIVE and
     * NEGATIVE_GIVE_FEEDBACK show the give-feedback message, the two option types start the
     * options flow, and any other type only installs the listener.
     */
    public final void showFeedbackMenu(IxreLor feedback, IxreLor.FeedbackType feedbackType) {
        feedback.setFeedbackListener(new DefaultFeedbackListener());

        if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_UNKNOWN) {
            // Returns silently, with no message, when the activity cannot host the sheet.
            if (!MiscUtils.isValidActivityForDialog(context)) {
                return;
            }

            final BottomSheetDialog bs = new BottomSheetDialog(context, R.style.BottomSheetDialog);
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup view = null;
            if (menuVersion == IxreLorMenuVersion.FB_MENU_HEADER) {
                view = (ConstraintLayout) layoutInflater.inflate(R.layout.fb_menu_with_header, null);
            } else {
                view = (menuVersion == IxreLorMenuVersion.FB_MENU_V2 || isLargeCard) ?
                       (LinearLayout) layoutInflater.inflate(R.layout.large_card_ad_feedback, null) :
                       (LinearLayout) layoutInflater.inflate(R.layout.fb_bs_r_like_dislike, null);
            }

            /* Why this ad */
            View v = view.findViewById(R.id.fragment_ad_choices);
            TextView textView = v.findViewById(R.id.textView_why_this_ad);
            // The advertiser id and AdChoices URL come from the IxreLor and are handed to the
            // listener together with the sheet.
            String adAdvertiseId = feedback.getAdvertiserId();
            String adChoicesUrl = feedback.getAdChoicesUrl();
            v.setOnClickListener(new AdChoicesFeedbackListener(this, feedback, adAdvertiseId, adChoicesUrl, bs));

            /* Dont show this ad */
            if (config != null && config.hideAdOptionEnabled) {
                v = view.findViewById(R.id.fragment_ad_close);
                v.setVisibility(View.VISIBLE);
                TextView hide_text = v.findViewById(R.id.textView_ad_close);
                ImageView img = v.findViewById(R.id.img_ad_close);
                img.setImageDrawable(context.getDrawable(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_eye_slash));

                if (isDarkMode()) {
                    img.setColorFilter(Color.argb(255, 255, 255, 255));
                    hide_text.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                }
                v.setOnClickListener(clicked -> { if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onIxreLorAdHide(); showCloseToast(); bs.dismiss(); });
            }

            /* Dislike */
            TextView dismiss_header_text = view.findViewById(R.id.feedback_header_text);

            // The dislike row and its text are read without null checks, so every layout must
            // contain them; only the header text may be missing, hence its check in the dark-mode
            // block.
            v = view.findViewById(R.id.fragment_ad_dislike);
            TextView dislike_text = v.findViewById(R.id.textView_ad_dislike);

            // A config with the styled flag gets the thumbs-down drawable, tinted white in dark
            // mode; otherwise the layout's own icon is used as is.
            if (config != null && config.getAdFeebackFujiStyle()) {
                ImageView img = v.findViewById(R.id.img_thumbs_down);
                img.setImageDrawable(context.getDrawable(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_thumb_down));
                if (isDarkMode()) {
                    img.setColorFilter(Color.argb(255, 255, 255, 255));
                }

            }

            v.setOnClickListener(new DislikeClickListener(this, feedback, bs));

            /* Handle dark mode */
            if (isDarkMode()) {
                Drawable background = MiscUtils.getDrawable(context, R.drawable.shape_sheet_dialog);
                background.setColorFilter(ContextCompat.getColor(context, R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
                view.setBackground(background);
                textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                dislike_text.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                if (dismiss_header_text != null) {
                    // The header uses its own dark color, separate from the body text color.
                    dismiss_header_text.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_header_text_color));
                }
            }
            /* Configuration through a menu listener */
            if (
                (
                    !(isLargeCard ||
                      menuVersion == IxreLorMenuVersion.FB_MENU_V2 ||
                      menuVersion == IxreLorMenuVersion.FB_MENU_HEADER) ||
                    config == null ||
                    config.getIxreLorMenuConfig() == null ||
                    config.getIxreLorMenuConfig().getMenuItems().isEmpty()
                ) &&
                (menuItems == null || menuItems.isEmpty())
            ) {

                /* Advertise with us */
                if (showAdvertise) {
                    // Default entries are set up as in the no-argument sheet, except that
                    // advertise uses code 1 here and premium goes through
                    // SecondaryActionClickListener with code 3.
                    v = view.findViewById(R.id.fragment_ad_advertise);
                    if (v != null) {
                        if (isDarkMode()) {
                            TextView advertiseTextView = view.findViewById(R.id.textView_ad_advertise);
                            advertiseTextView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                        }
                        v.setVisibility(View.VISIBLE);
                        v.setOnClickListener(new DialogClickListener(this, bs, 1));
                    }
                }

                /* Go Ad Free */
                if (showGoAdFree || showGoAdFreeIcon) {
                    v = view.findViewById(R.id.fragment_ad_go_ad_free);
                    if (v != null) {
                        if (showGoAdFreeIcon) {
                            ImageView goAdFreeIcon = v.findViewById(R.id.img_go_ad_free);
                            if (goAdFreeIcon != null) {
                                if (isDarkMode()) {
                                    goAdFreeIcon.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_white);
                                } else {
                                    goAdFreeIcon.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_color);
                                }
                            }
                            TextView goAdFreeText = v.findViewById(R.id.textView_ad_go_ad_free);
                        }

                        if (isDarkMode()) { // handle dark mode text color
                            TextView adFreeTextView = view.findViewById(R.id.textView_ad_go_ad_free);
                            adFreeTextView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                        }

                        v.setVisibility(View.VISIBLE);
                        v.setOnClickListener(new PrimaryActionClickListener(this, bs, 5));
                    }
                }

                /* Go Premium */
                if (showGoPremium) {
                    v = view.findViewById(R.id.fragment_ad_go_premium);
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                        v.setOnClickListener(new SecondaryActionClickListener(this, bs, 3));
                    }
                }
            } else {
                // Customized Dialog
                if (config != null && config.getIxreLorMenuConfig() != null && config.getIxreLorMenuConfig().getMenuItems() != null && !config.getIxreLorMenuConfig().getMenuItems().isEmpty()) {
                    // As in the no-argument sheet, config items replace menuItems for this sheet
                    // and later ones.
                    menuItems = config.getIxreLorMenuConfig().getMenuItems();
                }

                menuLoop:
                for (IxreLorMenuItem item : menuItems) {
                    String listenerUniqueTag = item.getMenuId();
                    int iconResId = item.getMenuResourceId();
                    String menuText = item.getMenuText();
                    IIxreLorMenuListener listener = (config != null && config.getIxreLorMenuConfig() != null) ? config.getIxreLorMenuConfig().getMenuListener() : null;

                    LayoutInflater menuInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View optionView = menuInflater.inflate(R.layout.fb_menu_item, view, false);
                    if (optionView != null) {
                        v = optionView.findViewById(R.id.fragment_fb_ad_menu);
                        if (v != null) {
                            /* Update Icon Image */
                            ImageView iconImg = v.findViewById(R.id.img_fb_ad_menu);
                            if (iconImg != null && iconResId != 0) {
                                iconImg.setImageResource(iconResId);

                                if (isDarkMode()) {
                                    if (item.getDarkMenuResourceId() != null) {
                                        iconImg.setImageResource(item.getDarkMenuResourceId());
                                    } else {
                                        iconImg.setColorFilter(Color.argb(255, 255, 255, 255));
                                    }
                                }
                            }

                            /* Update Menu Text */
                            TextView menuTextTxtVw = v.findViewById(R.id.textView_fb_ad_menu);
                            if (menuTextTxtVw != null && !TextUtils.isEmpty(menuText)) {
                                menuTextTxtVw.setText(menuText);
                            }

                            if (isDarkMode() && menuTextTxtVw != null) {
                                menuTextTxtVw.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                            }

                            v.setVisibility(View.VISIBLE);
                            // Custom entries here use DialogClickListener2 with code 1 instead of
                            // MenuItemSelectListener; the tag, menu listener and sheet are passed
                            // the same way.
                            v.setOnClickListener(new DialogClickListener2(1, listenerUniqueTag, this, listener, bs));
                        }

                        // Same insertion rules as the no-argument sheet: out-of-range indices
                        // append, 0 and 1 insert at position 1, and larger indices are placed by
                        // counting visible children.
                        int insertionPoint = item.getIndex();
                        LinearLayout bottomMenuContainer;
                        if (menuVersion == IxreLorMenuVersion.FB_MENU_HEADER) {
                            bottomMenuContainer = view.findViewById(R.id.fragment_menu_bottom);
                        } else {
                            bottomMenuContainer = (LinearLayout) view;
                        }

                        if ((insertionPoint < bottomMenuContainer.getChildCount()) && (insertionPoint >= 0)) {
                            if (insertionPoint <= 1) {
                                bottomMenuContainer.addView(optionView, 1);
                            } else {
                                // Insert once enough visible items precede the requested position
                                int cIndex = 1;
                                int visibleItemCount = 1;
                                while (cIndex <= insertionPoint) {
                                    View tempView = bottomMenuContainer.getChildAt(cIndex);
                                    if (tempView.getVisibility() == View.VISIBLE) {
                                        visibleItemCount++;
                                        if (visibleItemCount == insertionPoint) {
                                            bottomMenuContainer.addView(optionView, visibleItemCount);
                                            continue menuLoop;
                                        }
                                    }
                                    cIndex++;
                                }
                                bottomMenuContainer.addView(optionView, -1);
                            }
                        } else {
                            bottomMenuContainer.addView(optionView, -1);
                        }
                    }
                }
            }

            View bottomSheetView = view.findViewById(R.id.button_cancel);
            // A plain dismiss: cancelling sends no beacon, message or host callback.
            bottomSheetView.setOnClickListener(clicked -> bs.dismiss());

            if (isLargeCard ||
                    menuVersion == IxreLorMenuVersion.FB_MENU_V2 ||
                    menuVersion == IxreLorMenuVersion.FB_MENU_HEADER
            ) {
                v = view.findViewById(R.id.menu_close_button);
                if (v != null) {
                    v.setOnClickListener(clicked -> bs.dismiss());
                }
            }

            bs.setContentView(view);
            bs.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bs.show();
        } else if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
            // NEGATIVE and NEGATIVE_GIVE_FEEDBACK lead to the same message.
            showGiveFeedbackDialog(feedback);
        } else if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_NEGATIVE_GIVE_FEEDBACK) {
            showGiveFeedbackDialog(feedback);
        } else if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_NEGATIVE_FB_OPTIONS) {
            // Options flow without hiding the ad: beacons first, then a poll until there are
            // options to list.
            handleGiveFeedbackOptions(feedback, false);
        } else if (feedbackType == IxreLor.FeedbackType.FEEDBACK_TYPE_NEGATIVE_FB_CUSTOM) {
            // The custom variant hides the ad after the beacons instead of listing options.
            handleGiveFeedbackOptions(feedback, true);
        }
    }

    /**
     * True if the config forces dark mode, or if the night bits of the context's uiMode equal
     * UI_MODE_NIGHT_YES. Example: with no config and the device in night mode this gives true; a
     * config flag of false does not override the system night mode. It is evaluated again on every
     * call.
     */
    public final boolean isDarkMode() {
        return (config != null && config.getAdFeebackDarkMode()) ||
                (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

    }

    /**
     * Chooses between the styled toast builder and the plain bottom AlertDialog layouts for every
     * message, and decides whether toasts are attached to and detached from the activity.
     */
    public final boolean isFujiStyleToast() {
        return config != null && config.getAdFeebackFujiStyleToast();
    }

    /*
     * Dismisses alert dialog if this dialog is not detached and shown.
     */
    public void dismissWithCheck(AlertDialog dialog) {
       // Leaves the dialog alone when it is null or not showing, or when its hosting activity is
       // finishing or destroyed.
       if (dialog != null && dialog.isShowing()) {
            // Unwraps one level of the dialog's context. The lifecycle checks apply only if that
            // base is an Activity; otherwise the method goes straight to dismissal. The cast
            // throws if the dialog context is not a ContextWrapper.
            Context dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (dialogContext instanceof Activity) {
                Activity activity = (Activity) dialogContext;
                if (activity.isFinishing()) {
                    return;
                }

                if (activity.isDestroyed()) {
                    return;
                }
            }

            dismissWithTryCatch(dialog);
       }
    }

    /*
     * Dismisses alert dialog with a try catch block to reduce Exception.
     */
    public void dismissWithTryCatch(AlertDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.e("IxreLorManager", "Cannot dismiss dialog when Activity is exited. Likely caused by configuration change while dialog was active");
        }
    }

    /**
     * Waits for the negative-options map to be filled. While it is empty, this method reposts
     * itself every IXRELOR_FLOW_MILLIS (100 ms) on the shared handler, with no limit on the
     * number of retries. The original start time is passed along unchanged, so the logged wait
     * covers the whole poll. For example, if the map fills on the fourth try, the log shows about
     * 300 ms or more.
     */
    public final void pollConfigOptions(final IxreLor feedback, final long start) {
        // The map is read again on every poll, so entries added between polls are seen.
        Map<String, String> optionsMap = feedback.getIxreLorConfigNegativeMap();
        // The keys are copied into a list; only its size matters here.
        List<String> list = new ArrayList<String>(optionsMap.keySet());
        if (list.size() > 0) {
            // Clears every pending callback and message on the shared handler, not only this
            // poll's, before the list is shown.
            handler.removeCallbacksAndMessages(null);
            Log.d("IxreLorManager", "Config Options wait: " + (System.currentTimeMillis() - start));
            showNegativeOptions(feedback);
        } else {
            // The anonymous Runnable captures the same feedback and start values, so each repost
            // repeats the first call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollConfigOptions(feedback, start);
                }
            }, IXRELOR_FLOW_MILLIS);
        }
    }

    /**
     * The ad is hidden first, regardless of the beacon, so a failed beacon still leaves the ad
     * hidden but skips the follow-up UI.
     */
    public final void handleNegativeFeedback(final IxreLor feedback) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onIxreLorAdHide();
        }

        try {
            String beaconUrl = feedback.preapareFeedbackBeaconUrl(context);
            // The submit macro gets SUBO_NEGATIVE and the config's bucket id, or null when the
            // IxreLor has no feedback config.
            beaconUrl = IxreLorUtils.replaceIxreLorMacro(beaconUrl,
                    "fdb_submit",
                    feedback.SUBO_NEGATIVE,
                    feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null);
            feedback.fireFeedbackBeacon(beaconUrl, MiscUtils.getUserAgentString(context));
        } catch (Exception ex) {
            Log.d("IxreLorManager", "Failed to fire beacon " + ex);
            showFailureToast();
            return;
        }

        // With options enabled, a call-to-action beacon is followed by the option list; otherwise
        // a thanks message with a give-feedback button appears.
        if (config != null && config.giveFeedbackOptionsEnabled) {
            // Give feedback option flow
            handleGiveFeedback(feedback);
        } else {
            // Give feedback toast
            showGiveFeedbackDialog(feedback);
        }
    }

    /**
     * Shows the keys of the negative-option map as rows. The map and the key list go to the click
     * listener, which can look up the value for a chosen key. Row order follows the map's key
     * iteration order.
     */
    public final void showNegativeOptions(IxreLor feedback) {
        Map<String, String> optionsMap = feedback.getIxreLorConfigNegativeMap();
        ArrayList<String> list = new ArrayList<String>(optionsMap.keySet());
        // Checked after the list is built and before the empty check, so an invalid activity
        // returns silently even when there are no options.
        if (!MiscUtils.isValidActivityForDialog(context)) {
            return;
        }
        // An empty map gives the failure message instead of an empty sheet; pollConfigOptions
        // avoids this case by waiting for entries.
        if (list.size() <= 0) {
            showFailureToast();
            return;
        }

        final BottomSheetDialog bs = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.fb_r_options_list, null);
        if (isDarkMode()) {
            Drawable background = MiscUtils.getDrawable(context, R.drawable.shape_sheet_dialog);
            background.setColorFilter(ContextCompat.getColor(context,
                    R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
            view.setBackground(background);

            TextView dislikeFeedbackTitle = view.findViewById(R.id.texView_options_title);
            dislikeFeedbackTitle.setTextColor(ContextCompat.getColor(context,
                    R.color.fb_dark_mode_text_color));
        }

        ListView optionsListView = (ListView)view.findViewById(R.id.listView_options_list);
        View optionsCloseButtonView = view.findViewById(R.id.options_close_button);

        // getView recolors every row, including recycled ones: it first sets the light text color
        // and then overrides it in dark mode, so a reused row never keeps the other color.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView optionsTextView = (TextView) view.findViewById(android.R.id.text1);
                optionsTextView.setTextColor(ContextCompat.getColor(context, R.color.fb_text_color));
                if (isDarkMode()) {
                    optionsTextView.setTextColor(ContextCompat.getColor(context,
                            R.color.fb_dark_mode_text_color));
                }
                return view;
            }
        };
        adapter.addAll(list);
        optionsListView.setAdapter(adapter);

        optionsListView.setOnItemClickListener(new IxreLorClickListener(this, optionsMap, list, feedback, bs));
        // Closing without choosing still shows thanks, and no beacon is fired for the close.
        optionsCloseButtonView.setOnClickListener(clicked -> { showThanksToast(); bs.dismiss(); });

        bs.setTitle(R.string.fb_negative_options_text);
        bs.setContentView(view);
        bs.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bs.show();

    }

    /**
     * Fires the call-to-action beacon, passing only the macro name, before listing options. If the
     * beacon throws, the failure message appears and no list is shown.
     */
    public void handleGiveFeedback(final IxreLor feedback) {
        try {
            String beaconUrl = feedback.preapareFeedbackBeaconUrl(context);
            beaconUrl = IxreLorUtils.replaceIxreLorMacro(beaconUrl, "fdb_cta");
            feedback.fireFeedbackBeacon(beaconUrl, MiscUtils.getUserAgentString(context));
        } catch (Exception ex) {
            Log.d("IxreLorManager", "Failed to fire beacon " + ex);
            showFailureToast();
            return;
        }

        showNegativeOptions(feedback);
    }

    /**
     * Fires two beacons in order, the negative submit and then the call-to-action. If the first
     * throws, the second is never sent and the flow stops with the failure message.
     */
    public void handleGiveFeedbackOptions(final IxreLor feedback, boolean hideAd) {
        try {
            String beaconUrl = feedback.preapareFeedbackBeaconUrl(context);
            beaconUrl = IxreLorUtils.replaceIxreLorMacro(beaconUrl, "fdb_submit", feedback.SUBO_NEGATIVE, feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null);
            feedback.fireFeedbackBeacon(beaconUrl, MiscUtils.getUserAgentString(context));

            beaconUrl = feedback.preapareFeedbackBeaconUrl(context);
            beaconUrl = IxreLorUtils.replaceIxreLorMacro(beaconUrl, "fdb_cta");
            feedback.fireFeedbackBeacon(beaconUrl, MiscUtils.getUserAgentString(context));
        } catch (Exception ex) {
            Log.d("IxreLorManager", "Failed to fire beacon(s) " + ex);
            showFailureToast();
            return;
        }

        // hideAd true only notifies the host; false starts polling with the current time, so the
        // log reports the whole wait.
        if (hideAd) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onIxreLorAdHide();
            }
        } else {
            final long cStart = System.currentTimeMillis();
            pollConfigOptions(feedback, cStart);
        }
    }

    /**
     * Removes everything on the shared handler, which ends any option poll. The dialog timers use
     * their own local handlers and are not affected. Detaching toasts casts the context to
     * Activity.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (isFujiStyleToast()) {
            FujiSuperToast.getInstance().detachToastsFromActivity((Activity) context);
        }
    }

    /**
     * Held weakly, so the caller must keep its own strong reference; once the target is collected,
     * callbacks are silently skipped. Passing null makes every callback check fail.
     */
    public void setIxreLorListener(IIxreLorListener listener) {
        listenerRef = new WeakReference<IIxreLorListener>(listener);
    }

    /**
     * Stored, not applied, and read at each later call, so set it before submitting feedback to
     * affect toast style, dark mode and menus.
     */
    public void setIxreLorConfig(IxreLorConfig config) {
        this.config = config;
    }

    /**
     * Styled path: checkmark icon, 5000 ms, style 2. Otherwise the dismissed layout is shown
     * through showDialogLayout.
     */
    public final void showCloseToast() {
        if (isFujiStyleToast()) {
            // Fuji checkmark toast for ad close.
            new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_close))
                    .setIsDarkMode(isDarkMode())
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                    .setTextGravity(Gravity.START)
                    .setToastStyle(2)
                    .setDuration(5000)
                    .show();
        } else {
            // Simple dialog for dismissed state.
            showDialogLayout(R.layout.fb_ad_dismissed);
        }
    }

    /**
     * The beacon goes first, with SUBO_POSITIVE and the bucket id; the thanks message appears only
     * if the beacon call does not throw.
     */
    public final void showPositiveFeedback(final IxreLor feedback) {
        try {
            String beaconUrl = feedback.preapareFeedbackBeaconUrl(context);
            beaconUrl = IxreLorUtils.replaceIxreLorMacro(beaconUrl, "fdb_submit", feedback.SUBO_POSITIVE, feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null);
            feedback.fireFeedbackBeacon(beaconUrl, MiscUtils.getUserAgentString(context));
        } catch (Exception ex) {
            Log.d("IxreLorManager", "Failed to fire beacon " + ex);
            showFailureToast();
            return;
        }

        if (isFujiStyleToast()) {
            // Fuji checkmark toast for feedback submission.
            new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_feedback_thanks))
                    .setIsDarkMode(isDarkMode())
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                    .setTextGravity(Gravity.START)
                    .setToastStyle(2)
                    .setDuration(5000)
                    .show();
        } else {
            // Simple dialog for positive feedback submission.
            showDialogLayout(R.layout.fb_r_thanks);
        }
    }

    /*
     * Shows a thanks message with a give feedback button.
     */
    public final void showGiveFeedbackDialog(final IxreLor feedback) {
        // The styled toast carries a give-feedback button wired to GiveFeedbackButtonListener with
        // code 4; the plain path shows an AlertDialog with its own give-feedback button.
        if (isFujiStyleToast()) {
            // Fuji themed toast for feedback submission.
            FujiSuperToastBuilder builder = new FujiSuperToastBuilder(context);
            builder.setMessage(context.getString(R.string.fb_ad_feedback_thanks_only))
                    .setIsDarkMode(isDarkMode())
                    .setToastStyle(2)
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                    .setButtonText(context.getResources().getString(R.string.fb_ad_feedback_give_feedback_button_label))
                    .setDuration(5000)
                    .setButtonListener(new GiveFeedbackButtonListener(this, feedback, 4));

            builder.show();
        } else {
            // Simple dialog with a give feedback button.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.fb_r_thanks_give_feedback, null);

            // show() returns the dialog, which is needed below for its window, its listener and
            // the timer.
            AlertDialog dialog = builder.setView(customView)
                    .show();

            // Set listener for Give feedback Button
            View clickableView = customView.findViewById(R.id.fb_button_give_feedback);
            clickableView.setOnClickListener(new GiveFeedbackClickListener(this, feedback, dialog));

            // Set the position and gravity of the Dialog
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Anchored bottom-center, 100 pixels up from the bottom edge, with dimming cleared, so
            // the screen behind stays undimmed.
            wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            wlp.y = 100;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Set Auto dismiss Runnable
            final Handler timerHandlerLocal = new Handler();
            // Fires once after the delay and dismisses through dismissWithCheck only if the dialog
            // is still showing, so a closed dialog or a finishing activity is left alone.
            Runnable timedDismissCheck = () -> { if (dialog.isShowing()) dismissWithCheck(dialog); };
            // The dismiss listener is given the same handler and runnable that schedule the
            // timeout.
            dialog.setOnDismissListener(new GiveFeedbackDismissListener(timerHandlerLocal, timedDismissCheck));
            // The timeout comes from the config, or 7000 ms without one.
            timerHandlerLocal.postDelayed(timedDismissCheck, config != null ? config.getIxreLorToastDismissTime() : 7000);
        }
    }

    /**
     * Shared by every plain-message path: shows any layout as a bottom-anchored, undimmed dialog
     * that dismisses itself.
     */
    public final void showDialogLayout(@LayoutRes int layoutResourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(layoutResourceId, null);

        Dialog dialog = builder.setView(customView)
                .show();

        // Set the position and gravity of the Dialog
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wlp.y = 100;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Set Auto dismiss Runnable
        final Handler timerHandler = new Handler();
        // Unlike showGiveFeedbackDialog, this resolves the activity with getActivityFromContext
        // and dismisses only if one exists and is not destroyed; a null activity leaves the dialog
        // open.
        Runnable timedDismissCheck = () -> { if (dialog.isShowing()) { Activity activity = MiscUtilsKt.INSTANCE.getActivityFromContext(context); if (activity != null && !activity.isDestroyed()) dialog.dismiss(); } };
        dialog.setOnDismissListener(new DialogDismissListener(timerHandler, timedDismissCheck));
        timerHandler.postDelayed(timedDismissCheck, config != null ? config.getIxreLorToastDismissTime() : 7000);
    }

    /**
     * The styled path dismisses the current toast before showing thanks. The go-ad-free button is
     * added only for showGoAdFree, not for showGoAdFreeIcon.
     */
    public final void showThanksToast() {
        if (isFujiStyleToast()) {
            // Fuji checkmark toast for feedback submission.
            FujiSuperToast.getInstance().dismiss();
            FujiSuperToastBuilder builder = new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_feedback_thanks))
                    .setIsDarkMode(isDarkMode())
                    .setToastStyle(2)
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                    .setDuration(5000);

            if (showGoAdFree) {
                builder.setButtonText(context.getResources().getString(R.string.fb_ad_feedback_go_ad_free));
                // Tapping notifies the host and then dismisses the toast.
                builder.setButtonListener(clicked -> { if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onGoAdFree(); FujiSuperToast.getInstance().dismiss(); });
            }
            builder.show();
        } else {
            // Simple dialog for feedback submission.
            showDialogLayout(R.layout.fb_r_thanks_review);
        }
    }

    /**
     * Failure uses toast style 1 with an exclamation icon, while the thanks and close messages use
     * style 2 with a checkmark.
     */
    public final void showFailureToast() {
        if (isFujiStyleToast()) {
            // Fuji exclamation mark toast for submission failure.
            FujiSuperToast.getInstance().dismiss();
            new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_generic_failure_message))
                    .setIsDarkMode(isDarkMode())
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_exclamation_alt, R.color.white))
                    .setTextGravity(Gravity.START)
                    .setToastStyle(1)
                    .setDuration(5000)
                    .show();
        } else {
            showDialogLayout(R.layout.fb_r_generic_failure);
        }
    }

    /**
     * Final step of the option flow: the selected code and chain go into the submit macro together
     * with the bucket id. On success the thanks message shows and onIxreLorComplete fires; on a
     * beacon failure the failure message shows and the host gets no completion call.
     */
    public final void submitFeedbackBeacon(final IxreLor feedback, Integer selectionCode, String selectionChain) {
        try {
            String beaconUrl = feedback.preapareFeedbackBeaconUrl(context);
            beaconUrl = IxreLorUtils.replaceIxreLorMacro(beaconUrl,
                    "fdb_submit",
                    selectionCode,
                    selectionChain,
                    feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null);
            feedback.fireFeedbackBeacon(beaconUrl, MiscUtils.getUserAgentString(context));
        } catch (Exception ex) {
            Log.d("IxreLorManager", "Failed to fire beacon " + ex);
            showFailureToast();
            return;
        }
        showThanksToast();
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onIxreLorComplete();
        }
    }

    /**
     * Maps the results from IxreLor back into this manager. A like fires the positive beacon, a
     * dislike runs the negative flow, and any other result is ignored.
     */
    private class DefaultFeedbackListener implements IxreLor.IIxreLorListener {

        /**
         * The four-argument and two-argument result callbacks dispatch the same way; the query
         * string and config map are not used.
         */
        @Override
        public void onFeedback(IxreLor feedback, IxreLor.FeedbackSubmitResult submitResult, String querystring, Map<String, String> feedbackConfigInfo) {
            switch (submitResult) {
                case FEEDBACK_ACTION_LIKE: {
                    showPositiveFeedback(feedback);
                    break;
                }
                case FEEDBACK_ACTION_DISLIKE: {
                    handleNegativeFeedback(feedback);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void onFeedback(IxreLor feedback, IxreLor.FeedbackSubmitResult submitResult) {
            switch (submitResult) {
                case FEEDBACK_ACTION_LIKE: {
                    showPositiveFeedback(feedback);
                    break;
                }
                case FEEDBACK_ACTION_DISLIKE: {
                    handleNegativeFeedback(feedback);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * The selection callback without a config map does nothing; only the variant below, which
         * carries the map, submits the beacon.
         */
        @Override
        public void onFeedback(IxreLor feedback, Integer selectionCode, String selectionChain) {
        }

        @Override
        public void onFeedback(IxreLor feedback, Integer selectionCode, String selectionChain, Map<String, String> feedbackConfigInfo) {
            submitFeedbackBeacon(feedback, selectionCode, selectionChain);
        }
    }

}
