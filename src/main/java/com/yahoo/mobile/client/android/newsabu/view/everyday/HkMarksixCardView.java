/*
 * Shows an HkMarksixCard's draw result: the period, six numbers, a second number, next-ballot text
 * and the prize. The constructor inflates the layout, finds every view itself and then calls
 * CardView.init to wire the footer. bind writes the card's values straight into the views, and
 * updateUI is empty, so the display changes only when bind is called. Only the share button is
 * shown.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HkMarksixCard;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.List;

@SuppressLint("ViewConstructor")
public class HkMarksixCardView extends CardView {
    private static final String TAG = HkMarksixCardView.class.getSimpleName();

    private HkMarksixCard data;

    private TextView tvPeriod;
    /**
     * Six slots filled in order from getResultNumbers; the array length is the count of numbers
     * bind expects.
     */
    private TextView[] tvSection1 = new TextView[6];
    private TextView tvSection2;
    private TextView tvNext;
    private TextView tvPrize;

    public HkMarksixCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener);
        root = inflate(context, R.layout.view_everyday_hk_marksix, this);
        moreUrl =  context.getString(R.string.everyday_hk_marksix_more_url);
        shareUrl =  context.getString(R.string.everyday_hk_marksix_share_url);

        tvPeriod = root.findViewById(R.id.tvPeriod);
        tvSection1[0] = root.findViewById(R.id.tvSection1Number1);
        tvSection1[1] = root.findViewById(R.id.tvSection1Number2);
        tvSection1[2] = root.findViewById(R.id.tvSection1Number3);
        tvSection1[3] = root.findViewById(R.id.tvSection1Number4);
        tvSection1[4] = root.findViewById(R.id.tvSection1Number5);
        tvSection1[5] = root.findViewById(R.id.tvSection1Number6);
        tvSection2 = root.findViewById(R.id.tvSection2);
        tvNext = root.findViewById(R.id.tvNext);
        tvPrize = root.findViewById(R.id.tvPrize);

        super.init();
    }

    @Override
    public boolean bind(EverydayCard card) {
        if (card instanceof HkMarksixCard) {
            data = (HkMarksixCard) card;

            tvPeriod.setText(data.getResultPeriod());
            List<String> numbers = data.getResultNumbers();

            // A null list or any other count, e.g. five numbers, logs an error and leaves all six
            // number views unchanged; the remaining fields are still filled.
            if (numbers == null || numbers.size() != tvSection1.length) {
                NewsLog.e(TAG, "length not match - data: " + numbers);
            } else {
                for (int i = 0, length = numbers.size(); i < length; i++)
                    tvSection1[i].setText(numbers.get(i));
            }

            tvSection2.setText(data.getResultSecondNumber());
            // The next-ballot value is inserted into a format resource.
            tvNext.setText(getContext().getString(R.string.everyday_hk_marksix_bollot, data.getNextBallot()));
            tvPrize.setText(data.getLotto());

            return true;
        }
        return false;
    }


    /**
     * Left empty because bind already fills every view; calling this has no effect.
     */
    @Override
    public void updateUI() {

    }

    @Override
    public EverydayCard getCard() {
        return data;
    }

    @Override
    public void initFooterIcons() {
        // No settings for this card, so the setting button is removed from layout and sharing
        // stays available.
        ivSetting.setVisibility(GONE);
        ivShare.setVisibility(VISIBLE);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.everyday_marksix);
    }
}
