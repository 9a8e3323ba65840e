/*
 * Shows the accounts from AuthManager in a RecyclerView list. A fixed header row comes first and
 * an add-account row comes last, and taps are routed back to AccountPickerActivity. loadAccounts
 * fills and sorts the shared accounts list, which the item count, view types and bindings all
 * read, so it must run before the list is first laid out. Positions map as 0 for the header, 1 to
 * n for the n accounts and n+1 for the add row. Each account holder passes its position and
 * account to onAccountSelected, and the add row calls onAddAccount.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.Util;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_HEADER_ITEM = 0;
    protected static final int TYPE_ACCOUNT_ITEM = 1;
    protected static final int TYPE_ADD_ACCOUNT_ITEM = 2;

    public AuthManager authManager;
    public AccountPickerActivity activity;
    /**
     * Raw list of the IAccount entries currently shown, sorted by AccountNameComparator; it is
     * replaced by a new list on every load.
     */
    public ArrayList accounts;

    /**
     * Rebuilds the list from scratch on each call. With an empty or null result the activity is
     * told through onNoAccountsFound, and the list stays empty while still showing the header and
     * add rows.
     */
    public final void loadAccounts() {
        List<IAccount> phoenixAccounts = authManager.getAccountList();
        accounts = new ArrayList();
        if (Util.isEmpty(phoenixAccounts)) {
            activity.onNoAccountsFound();
        } else {
            accounts.addAll(phoenixAccounts);
            if (accounts != null && accounts.size() > 0) {
                Collections.sort(accounts, new AccountNameComparator());
            }
        }
        // Refreshes every row, because the sort can move any account to a different position.
        notifyDataSetChanged();
    }

    public int getAccountCount() {
        if (!Util.isEmpty(accounts)) {
            return accounts.size();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and the add-account item; with 3 accounts this gives 5
        // rows.
        return getAccountCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER_ITEM;
        } else if (position == accounts.size() + 1) {
            return TYPE_ADD_ACCOUNT_ITEM;
        } else {
            return TYPE_ACCOUNT_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Each clickable holder keeps this activity reference for its click handling.
        AccountPickerActivity callback = this.activity;
        switch (viewType) {
            case TYPE_HEADER_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                TextView headerTextView = view.findViewById(R.id.account_manage_accounts_header);
                // The header text is set once, at creation, formatted with the app's label, since
                // nothing in onBindViewHolder changes it.
                headerTextView.setText(view.getResources().getString(R.string.phoenix_manage_accounts_header, AccountUtils.getAppLabel(view.getContext())));
                break;
            case TYPE_ADD_ACCOUNT_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, parent, false);
                viewHolder = new AddAccountViewHolder(view, callback);
                break;
            case TYPE_ACCOUNT_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.account_picker_list_item_account, parent, false);
                viewHolder = new AccountViewHolder(view, callback);
                break;
            default:
                // Only the three types returned by getItemViewType are expected here; any other
                // value is rejected.
                throw new IllegalArgumentException("view type not defined");
        }
        return viewHolder;
    }

    /**
     * Reloads from AuthManager exactly as loadAccounts does.
     */
    public void notifyAccountSetChanged() {
        loadAccounts();
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View rootView;
        public final TextView usernameView;
        public final ImageView profileImageView;
        public final TextView displayNameView;
        public final Context context;
        public final AccountPickerActivity activity;
        /**
         * Account bound by onBindViewHolder; it is handed to onAccountSelected on click and also
         * supplies the profile image URI.
         */
        public PhoenixAccount phoneAccountPlaceholder;

        public AccountViewHolder(View itemView, AccountPickerActivity activity) {
            super(itemView);
            context = itemView.getContext();
            displayNameView = itemView.findViewById(R.id.account_display_name);
            usernameView = itemView.findViewById(R.id.account_username);
            profileImageView = itemView.findViewById(R.id.account_profile_image);
            this.activity = activity;
            rootView = itemView;
        }

        @Override
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
            // A holder that is being removed or is not yet laid out reports NO_POSITION, and such
            // clicks are dropped. The position passed on counts the header, so the first account
            // arrives as 1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                activity.onAccountSelected(getAdapterPosition(), phoneAccountPlaceholder);
            }
        }
    }

    public final class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AccountPickerActivity activity;
        public final View addView;

        public AddAccountViewHolder(View itemView, AccountPickerActivity activity) {
            super(itemView);
            this.activity = activity;
            addView = itemView;
            // When the host app's package name equals this fixed one, the add row's label is
            // replaced with a different string resource; other apps keep the layout's text.
            if ("com.yahoo.mobile.client.android.nativemail".equals(itemView.getContext().getPackageName())) {
                TextView addText = itemView.findViewById(R.id.phoenix_tv_manage_accounts_add);
                addText.setText(R.string.phoenix_manage_accounts_add_yahoo);
            }
        }

        @Override
        @SuppressWarnings("unused")
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
            activity.onAddAccount();
            // prevent repeated clicks
            addView.setClickable(false);
        }
    }

    /**
     * Picks, add requests and the empty case reach the activity through these three methods.
     */
    public interface Callback {
        void onAccountSelected(int position, IAccount account);

        void onAddAccount();

        void onNoAccountsFound();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AccountViewHolder) {
            AccountViewHolder holder = (AccountViewHolder) viewHolder;
            // skips the header
            IAccount account = (IAccount) accounts.get(position - 1);
            // The cast to PhoenixAccount gives access to getUserData for the image URI below.
            holder.phoneAccountPlaceholder = (PhoenixAccount) account;
            String username = account.getUserName();
            String displayName = UiUtils.getDisplayNameOrNickname(account);
            // Without a display name or nickname, the username moves to the main line. The second
            // line is made INVISIBLE rather than GONE, so it keeps its space and the row height
            // stays the same.
            if (Util.isEmpty(displayName)) {
                holder.displayNameView.setText(username);
                holder.usernameView.setVisibility(View.INVISIBLE);
            } else {
                holder.displayNameView.setText(displayName);
                holder.usernameView.setText(username);
                // Visibility is set explicitly because a recycled holder may come from a row that
                // hid this view.
                holder.usernameView.setVisibility(View.VISIBLE);
            }
            // Loads the avatar from the account's "image_uri" user data using the OkHttp client of
            // AccountNetworkAPI.
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(holder.context).getOkHttpClient(), holder.context,
                    holder.phoneAccountPlaceholder.getUserData("image_uri"), holder.profileImageView);
            holder.rootView.setOnClickListener(holder);
            // Accessibility services read the username followed by a comma and the select-account
            // prompt.
            holder.rootView.setContentDescription(account.getUserName() + "," + holder.itemView.getContext().getString(R.string.phoenix_accessibility_select_account));
        } else if (viewHolder instanceof AddAccountViewHolder) {
            ((AddAccountViewHolder) viewHolder).itemView.setOnClickListener((AddAccountViewHolder) viewHolder);
        }
    }
}
