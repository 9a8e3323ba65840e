/*
 * Feeds the account info list. Each NavigationMenuParser entry is either a group header, when
 * menuItem is null, or a clickable item, and view type 1 or 2 picks which holder to inflate. Item
 * holders send clicks to AccountInfoActivity.onAccountInfoItemClick with the item's auth level,
 * URL and open-in-browser flag, or show an error dialog when there is no URL. The items list is
 * public and changed from outside; the adapter only reads it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

public final class AccountInfoAdapter extends RecyclerView.Adapter {

    /**
     * Implemented by AccountInfoActivity; receives the tapped item's auth level, its URL and
     * whether it opens outside the app.
     */
    public interface Callback {
        void onAccountInfoItemClick(String deviceStatus, String uri, boolean openInBrowser);
    }

    /**
     * Read on every bind and count; a change made elsewhere is drawn only after the RecyclerView
     * is notified of it.
     */
    @VisibleForTesting
    public List<NavigationMenuParser> items;
    public final AccountInfoActivity activity;

    public AccountInfoAdapter(AccountInfoActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    // View types: 1 is a group header, 2 is an account info item
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Types other than 1 and 2 throw, so any new view type needs a case here and in
        // getItemViewType.
        switch (type) {
            case 1:
                return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.phoenix_account_info_group, parent, false));
            case 2:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.phoenix_account_info_item, parent, false), activity);
            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // An entry without menuItem is a header (1); every other entry is an item (2) and must
        // carry a menuItem, since ItemViewHolder reads it.
        return items.get(position).menuItem == null ? 1 : 2;
    }

    /**
     * Both holder types extend BaseViewHolder, so the cast holds and bind runs the holder's own
     * version.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(items.get(position));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object data);
    }

    /**
     * Keeps the last bound entry so that the click listener, set once in the constructor, acts on
     * whatever entry the recycled view currently shows.
     */
    public static final class ItemViewHolder extends BaseViewHolder {

        public final TextView titleText;
        public final AccountInfoActivity activity;

        public NavigationMenuParser item;
        public final View bottomDivider;

        public ItemViewHolder(View view, AccountInfoActivity activity) {
            super(view);

            titleText = view.findViewById(R.id.account_info_item_title);

            this.activity = activity;
            view.setOnClickListener(v -> {
                // A click before any bind (item null) or on an entry with an empty URL shows the
                // try-again dialog instead of navigating.
                if (item != null && !TextUtils.isEmpty(item.menuItem.url)) {
                    activity.onAccountInfoItemClick(item.menuItem.authLevel, item.menuItem.url, item.menuItem.openInBrowser);
                } else {
                    PhoenixDialogs.showOkDialog(activity, activity.getString(R.string.phoenix_try_again_error), true);
                }
            });

            bottomDivider = view.findViewById(R.id.item_bottom_divider);
        }

        @Override
        public final void bind(Object data) {
            if (data instanceof NavigationMenuParser) {
                NavigationMenuParser item = (NavigationMenuParser) data;
                titleText.setText(item.menuItem.title);
                // The spoken text is the title, a space and the button label, so screen readers
                // announce it as a button.
                titleText.setContentDescription(item.menuItem.title
                        + " " + titleText.getContext().getString(R.string.phoenix_accessibility_button));
                this.item = item;
            }
        }
    }

    /**
     * Header row; its title sets both the text and the row's height.
     */
    public static final class GroupViewHolder extends BaseViewHolder {

        public final TextView headerText;
        public final View groupView;
        public final View bottomDivider;

        public GroupViewHolder(View view) {
            super(view);

            headerText = view.findViewById(R.id.phoenix_account_info_header);
            groupView = view.findViewById(R.id.account_info_group);
            bottomDivider = view.findViewById(R.id.group_bottom_divider);
        }

        @Override
        public final void bind(Object data) {
            if (data instanceof NavigationMenuParser) {
                NavigationMenuParser item = (NavigationMenuParser) data;
                headerText.setText(item.header.title);
                headerText.setContentDescription(headerText.getContext().getString(R.string.phoenix_accessibility_heading) +
                        " " + item.header.title);
                // An empty title sets the row to the fixed phoenix_account_info_header_height
                // dimension, and a title makes it wrap its content. Both branches set the height
                // because a recycled view keeps the height it had before.
                if (Util.isEmpty(item.header.title)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) groupView.getLayoutParams();
                    params.height = groupView.getResources().getDimensionPixelSize(R.dimen.phoenix_account_info_header_height);
                    groupView.setLayoutParams(params);
                } else {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) groupView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    groupView.setLayoutParams(params);
                }
            }
        }
    }
}
