/*
 * Builds a section view with a label first, followed by one row per Content item. All rows are
 * MediumRowView or all are DenseRowView, depending on the view type fixed at construction. inflate
 * creates the layout and then fills it. setItems and setLabel may be called before or after
 * inflate, because each stores its value and updates the views only once they exist. Each row
 * carries its index under R.id.position, and the shared click listener passes that index to the
 * ItemClickListener. Yahoo ad items report an impression whenever their row is built.
 */
package com.yahoo.mobile.client.android.newsabu.view.present;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.internal.AdParams;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.view.DenseRowView;
import com.yahoo.mobile.client.android.newsabu.view.MediumRowView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 以 MediumRowView 或 DenseRowView 列出項目，第一個子 view 為標籤
 *
 * @see InfiniteBrowsePresent#inflate
 */
public class InfiniteBrowsePresent extends Present {
    /**
     * Position passed to AdParams.buildStreamImpression for every ad row, whatever the row's
     * actual place in the list.
     */
    public static final int AD_IMPRESSION_POSITION = 100;

    /**
     * DENSE_ROW 或 MEDIUM_ROW
     */
    @IntDef({DENSE_ROW, MEDIUM_ROW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    @ViewType
    public static final int DENSE_ROW = 0;

    public static final int MEDIUM_ROW = 1;

    public static final Parcelable.Creator<InfiniteBrowsePresent> CREATOR = new Parcelable.Creator<InfiniteBrowsePresent>() {
        @Override
        public InfiniteBrowsePresent createFromParcel(Parcel source) {
            return new InfiniteBrowsePresent(source);
        }

        @Override
        public InfiniteBrowsePresent[] newArray(int size) {
            return new InfiniteBrowsePresent[size];
        }
    };

    /**
     * Receives the zero-based index of the tapped row within items.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @ViewType
    private final int viewType;

    private ItemClickListener itemClickListener;

    private LinearLayout llIb;

    private TextView tvIbLabel;

    private String label;

    private List<Content> items;

    /**
     * Shared by all rows, and does nothing until a listener is set. The tag is the boxed int that
     * updateItems stores on each row.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener == null) {
                return;
            }

            int position = (int) v.getTag(R.id.position);
            itemClickListener.onItemClick(position);
        }
    };

    public InfiniteBrowsePresent(@ViewType int viewType) {
        super();
        this.viewType = viewType;
    }

    /**
     * Rebuilds every row from items. It returns early until inflate has created llIb and setItems
     * has supplied a list.
     */
    private void updateItems() {
        if (llIb == null || items == null) {
            return;
        }

        // Removes children from the end down to index 1 and keeps index 0, the label. For example,
        // with a label and three rows, indices 3, 2 and 1 are removed.
        for (int i = (llIb.getChildCount() - 1); i >= 1; i--) {
            llIb.removeViewAt(i);
        }

        Context context = llIb.getContext();
        int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        int position = 0;
        for (Content content : items) {
            ViewGroup view;

            // MEDIUM_ROW rows get a 1:1 thumbnail, vertical inner padding and the horizontal
            // activity margin. Any other view type builds a DenseRowView with only the horizontal
            // margin.
            if (viewType == MEDIUM_ROW) {
                MediumRowView mediumRowView = new MediumRowView(context);
                view = mediumRowView;
                mediumRowView.setThumbAspect(1);
                mediumRowView.bind(content, 33);
                int innerPadding = context.getResources().getDimensionPixelSize(R.dimen.medium_row_view_inner_padding);
                mediumRowView.setContentPadding(0, innerPadding, 0, innerPadding);
                mediumRowView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            } else {
                DenseRowView denseRowView = new DenseRowView(context);
                view = denseRowView;
                denseRowView.bind(content, 0, false, true);
                denseRowView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            }

            // 統計廣告曝光次數
            if (content.isYahooAd()) {
                // The impression is reported each time the rows are rebuilt, so a second setItems
                // call reports the shown ads again.
                AdParams adParams = AdParams.buildStreamImpression(AD_IMPRESSION_POSITION);
                content.getAd().notifyShown(adParams, view);
            }

            // position counts from 0 in list order, so it equals the item's index in items.
            view.setTag(R.id.position, position);
            view.setOnClickListener(onClickListener);
            llIb.addView(view);
            position += 1;
        }
    }

    /**
     * Returns 0 while no list has been set.
     */
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // Inflated without attaching to parent, so the caller adds the returned view.
        llIb = (LinearLayout) inflater.inflate(R.layout.view_inifinite_browse, parent, false);
        tvIbLabel = llIb.findViewById(R.id.tvIBLabel);
        tvIbLabel.setText(label);

        /* label 左側加上水平邊距 */
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvIbLabel.getLayoutParams();
        // Changes the label's existing layout params in place, before the view is attached.
        layoutParams.leftMargin = llIb.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        updateItems();
        return llIb;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stores the list and rebuilds the rows at once if the view already exists. Otherwise inflate
     * builds them later.
     */
    public void setItems(List<Content> items) {
        this.items = items;
        updateItems();
    }

    /**
     * Before inflate the label is only stored, and inflate applies it.
     */
    public void setLabel(String label) {
        this.label = label;
        if (tvIbLabel != null) {
            tvIbLabel.setText(label);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the view type is written. label, items and the listener must be set again on an
        // instance recreated from the Parcel.
        dest.writeInt(this.viewType);
    }

    /**
     * Used by CREATOR. Reads back the single int that writeToParcel wrote.
     */
    public InfiniteBrowsePresent(Parcel in) {
        this.viewType = in.readInt();
    }
}
