/*
 * Tracks whether a promotional campaign is active and whether its pager has been shown. Two values
 * persisted in SharedStore are cached in static fields that use -1 to mean "not yet loaded", and
 * initCampaign, isCampaign and isCampaignPagerShown load them on first use. Every write updates
 * both the field and the store so the two stay in step. The view helpers either overlay a
 * decoration ImageView on another view or swap the splash logo when a campaign drawable is
 * packaged.
 */
package com.yahoo.mobile.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yahoo.infohub.R;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

public class BaseCampaignHelper {

    public static final String TAG = "BaseCampaignHelper";
    public static final String KEY_CAMPAIGN_RECEIVED = "campaign_received";
    public static final String KEY_CAMPAIGN_PAGER_SHOWN = "campaign_pager_shown";

    public static long mCampaignTimestamp = -1;
    public static int mCampaignFirstShown = -1;

    /**
     * Anchors the new ImageView to the top-left corner of the view with id targetId, so it only
     * lands in place when added to the same RelativeLayout as that view. Margins are converted
     * from dp with the system display density and truncated; for example 4 dp at density 2.75
     * gives (int) 11.0 = 11 px.
     */
    public static ImageView createDecorationOnIcon(Context context, int targetId,
                                                   int decorationId, int topMarginDp, int leftMarginDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        RelativeLayout.LayoutParams images_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        images_layoutParams.addRule(RelativeLayout.ALIGN_TOP, targetId);
        images_layoutParams.addRule(RelativeLayout.ALIGN_LEFT, targetId);
        images_layoutParams.topMargin = (int)(topMarginDp * density);
        images_layoutParams.leftMargin = (int)(leftMarginDp * density);

        ImageView decoration = new ImageView(context);
        decoration.setScaleType(ImageView.ScaleType.CENTER);
        decoration.setImageResource(decorationId);
        decoration.setLayoutParams(images_layoutParams);

        return decoration;
    }

    /**
     * Moves the stored receive time only on a state change. Passing true records the current time
     * when no campaign is active (0), and passing false clears it when one is active (>0). Both
     * changes also reset the pager-shown flag to 0, so the pager shows once per campaign. Repeated
     * calls with the same flag write nothing.
     */
    public static void initCampaign(boolean isFromRefresh) {
        // The cache must be loaded before the checks below, or a persisted campaign would look
        // inactive and be restarted with a new time.
        if (mCampaignTimestamp == -1) {
            mCampaignTimestamp = SharedStore.getInstance().getLong(KEY_CAMPAIGN_RECEIVED, 0);
        }

        //reset campaign shown pager when new campaign comes
        if (isFromRefresh) {
            if (mCampaignTimestamp == 0) {
                mCampaignTimestamp = System.currentTimeMillis();
                SharedStore.getInstance().setLong(KEY_CAMPAIGN_RECEIVED, mCampaignTimestamp);
                SharedStore.getInstance().setInt(KEY_CAMPAIGN_PAGER_SHOWN, 0);
                mCampaignFirstShown = 0;
            }
        } else {
            if (mCampaignTimestamp > 0) {
                mCampaignTimestamp = 0;
                SharedStore.getInstance().setLong(KEY_CAMPAIGN_RECEIVED, mCampaignTimestamp);
                SharedStore.getInstance().setInt(KEY_CAMPAIGN_PAGER_SHOWN, 0);
                mCampaignFirstShown = 0;
            }
        }
    }

    /**
     * The store default of 0 means no campaign, so the result is false until initCampaign(true)
     * has recorded a time.
     */
    public static boolean isCampaign() {
        if (mCampaignTimestamp == -1) {
            mCampaignTimestamp = SharedStore.getInstance().getLong(KEY_CAMPAIGN_RECEIVED, 0);
        }
        return mCampaignTimestamp > 0;
    }

    public static boolean isCampaignPagerShown() {
        if (mCampaignFirstShown == -1) {
            mCampaignFirstShown = SharedStore.getInstance().getInt(KEY_CAMPAIGN_PAGER_SHOWN, 0);
        }
        return (mCampaignFirstShown > 0);
    }

    /**
     * Only initCampaign resets this back to 0, when a campaign starts or ends.
     */
    public static void setCampaignPagerShown() {
        mCampaignFirstShown = 1;
        SharedStore.getInstance().setInt(KEY_CAMPAIGN_PAGER_SHOWN, mCampaignFirstShown);
    }

    /**
     * The drawable is looked up by name at run time, so this works whether or not the resource is
     * packaged. getIdentifier returns 0 when it is absent, and the normal splash then stays
     * visible.
     */
    public static void setCampaignSplash(Context context, View splash) {
        int resId = context.getResources().getIdentifier("ic_splash_logo_campaign", "drawable", context.getPackageName());
        if (resId != 0) {
            View splashNormal = splash.findViewById(R.id.ivSplashNormal);
            splashNormal.setVisibility(View.GONE);
            ImageView image_splash = (ImageView) splash.findViewById(R.id.ivSplashCampaign);
            image_splash.setImageResource(resId);
            image_splash.setVisibility(View.VISIBLE);
        }
    }
}
