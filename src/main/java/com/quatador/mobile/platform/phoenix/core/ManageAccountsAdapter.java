/*
 * Drives the manage-accounts list. loadAccounts pulls accounts from authManager, sorts them and
 * refreshes the RecyclerView. The list is laid out as a header, one row per account, and then,
 * outside edit mode, an add-account row, optionally followed by sign-in-options and QR-scanner
 * rows. Row holders forward taps and toggle changes to the ManageAccountsActivity held in
 * activity, which acts on the account. editMode and showSignInOptions are read when rows are
 * counted, typed and bound, so a change to either shows on the next notifyDataSetChanged. All
 * account rows share one ToolTipWindow.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the {@link ManageAccountsActivity} recycler view.
 */
public final class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each needs
     * a case there, or row creation throws.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_ADD_ACCOUNT = 2;
    private static final int TYPE_SIGN_IN_OPTIONS = 3;
    private static final int TYPE_QR_SCANNER = 4;

    /**
     * Sorted copy of the account list, replaced on each loadAccounts. Account rows map to it
     * shifted by one for the header. It must be set by loadAccounts before any row past the header
     * is typed, because getItemViewType reads its size.
     */
    public ArrayList<IAccount> accounts;
    public ManageAccountsActivity activity;
    public AuthManager authManager;
    public boolean showSignInOptions;
    /**
     * When true, rows show remove buttons instead of toggles, and the trailing action rows are
     * left out of the count.
     */
    public boolean editMode;
    /**
     * Set once the remove tooltip has appeared, so it shows on the first account row bound in edit
     * mode and not again until something clears the flag.
     */
    public boolean tooltipShown;
    /**
     * Created lazily in onCreateViewHolder from the parent's context; account rows show and
     * dismiss the remove tooltip through it.
     */
    public ToolTipWindow toolTipWindow;

    /**
     * Rebuilds accounts as a fresh list sorted with AccountNameComparator. On a null or empty
     * result the list stays empty and the activity is told through onNoAccountsFound. In both
     * cases the whole list is redrawn.
     */
    public final void loadAccounts() {
        final List<IAccount> list = authManager.getAccountList();
        accounts = new ArrayList<>();
        if (Util.isEmpty(list)) {
            activity.onNoAccountsFound();
        } else {
            accounts.addAll(list);

            if (accounts != null && accounts.size() > 0) {
                Collections.sort(accounts, new AccountNameComparator());
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Counts the header plus one row per account. Outside edit mode it adds the add-account row
     * and, when showSignInOptions is set, the sign-in-options and QR-scanner rows. Example: 2
     * accounts, not editing, options shown gives 2 + 3 + 1 = 6; the same in edit mode gives 2 + 1
     * = 3.
     */
    @Override
    public int getItemCount() {
        int itemCount = (!Util.isEmpty(accounts)) ? accounts.size() : 0;

        if (!editMode) {
            if (this.showSignInOptions) {
                itemCount += 3;
            } else {
                itemCount += 1;
            }
        }
        itemCount += 1;
        return itemCount;
    }

    /**
     * The header is at 0, accounts at 1..n, add-account at n+1, and the two option rows at n+2 and
     * n+3. With n = 2 and options shown: 0 header, 1–2 accounts, 3 add account, 4 sign-in options,
     * 5 QR scanner. Any other position is typed as an account.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == accounts.size() + 1) {
            return TYPE_ADD_ACCOUNT;
        } else if (position == accounts.size() + 2 && showSignInOptions) {
            return TYPE_SIGN_IN_OPTIONS;
        } else if (position == accounts.size() + 3 && showSignInOptions) {
            return TYPE_QR_SCANNER;
        }
        return TYPE_ACCOUNT;
    }

    /**
     * Account rows subtract one from the position to skip the header. Sign-in-options rows have no
     * branch because they hold nothing to bind.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder) {
            AccountViewHolder itemHolder = (AccountViewHolder) holder;
            itemHolder.bind(accounts.get(position - 1), editMode);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(editMode);
        } else if (holder instanceof AddAccountViewHolder) {
            ((AddAccountViewHolder) holder).bind();
        } else if (holder instanceof QrScannerViewHolder) {
            ((QrScannerViewHolder) holder).bind();
        }
    }

    /**
     * Inflates the layout for the view type without attaching it to parent, because RecyclerView
     * adds the row itself. Rows that report actions also receive activity; header and
     * sign-in-options rows don't.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (toolTipWindow == null) {
            toolTipWindow = new ToolTipWindow(parent.getContext());
        }

        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, parent, false));
            case TYPE_ACCOUNT:
                return new AccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_account, parent, false), activity);
            case TYPE_ADD_ACCOUNT:
                return new AddAccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, parent, false), activity);
            case TYPE_SIGN_IN_OPTIONS:
                return new SignInOptionsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_sign_in_options, parent, false));
            case TYPE_QR_SCANNER:
                return new QrScannerViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_qr_scanner, parent, false), activity);
            default:
                throw new IllegalArgumentException("view type not defined");
        }
    }

    /**
     * Header row whose title switches between the edit-mode text and a text formatted with the
     * app's label.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.account_manage_accounts_header);
        }

        void bind(boolean editMode) {
            if (editMode) {
                title.setText(itemView.getResources()
                        .getString(R.string.phoenix_manage_accounts_edit_mode_header));
            } else {
                title.setText(itemView.getResources()
                        .getString(R.string.phoenix_manage_accounts_header, AccountUtils.getAppLabel(itemView.getContext())));
            }
        }
    }

    /**
     * One account row. It shows the name, the avatar, a current-account tick, and either an on/off
     * toggle or a remove button. It routes taps on info, alert and remove, and toggle changes, to
     * activity. It is an inner class because it reads the adapter's toolTipWindow and
     * tooltipShown.
     */
    public final class AccountViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public final Context context;
        public final TextView displayName;
        public final TextView username;
        public final ImageView profileImage;
        public final ImageView currentTick;
        public final SwitchCompat stateToggle;
        public final TextView removeButton;
        @VisibleForTesting
        public final TextView infoButton;
        public final ImageView alertIcon;
        public final CoordinatorLayout coordinator;
        public final LinearLayout names;
        public final ManageAccountsActivity activity;
        /**
         * Set on each bind, so every click and toggle handler acts on the account bound last.
         */
        public PhoenixAccount account;


        /**
         * Info and alert listeners are set once here because they don't depend on the bound
         * account; the remove and toggle listeners are set in bind.
         */
        public AccountViewHolder(@NonNull View view, @NonNull ManageAccountsActivity activity) {

            super(view);
            context = view.getContext();
            displayName = view.findViewById(R.id.account_display_name);
            username = view.findViewById(R.id.account_username);
            profileImage = view.findViewById(R.id.account_profile_image);
            currentTick = view.findViewById(R.id.current_account_tick);
            stateToggle = view.findViewById(R.id.account_state_toggle);
            removeButton = view.findViewById(R.id.account_remove);
            infoButton = view.findViewById(R.id.account_info);
            alertIcon = view.findViewById(R.id.account_alert);
            coordinator = view.findViewById(R.id.account_coordinator);
            names = view.findViewById(R.id.account_names);
            this.activity = activity;
            infoButton.setOnClickListener(this);
            alertIcon.setOnClickListener(this);
        }

        /**
         * The tick marks the current account only when it has an access token, a valid session and
         * a non-empty user name equal to AccountUtils.getCurrentAccount.
         */
        void bind(IAccount account, boolean editMode) {
            // Must be assigned before updateContentDescription runs, because that method reads
            // this.account.
            this.account = (PhoenixAccount) account;
            String username = account.getUserName();
            if (this.account.hasAccessToken() && this.account.isSessionValid() && !TextUtils.isEmpty(username)
                    && username.equals(AccountUtils.getCurrentAccount(context))) {
                currentTick.setVisibility(View.VISIBLE);
            } else {
                currentTick.setVisibility(View.GONE);
            }
            String displayName = UiUtils.getDisplayNameOrNickname(account);
            // With no display name or nickname, the user name takes the main line. The second line
            // is made INVISIBLE, which keeps its space in the layout.
            if (TextUtils.isEmpty(displayName)) {
                this.displayName.setText(username);
                this.username.setVisibility(View.INVISIBLE);
                updateContentDescription();
            } else {
                this.displayName.setText(displayName);
                updateContentDescription();
                this.username.setText(username);
                this.username.setVisibility(View.VISIBLE);
            }
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context).getOkHttpClient(),
                    context, this.account.getUserData("image_uri"),
                    profileImage);
            String infoAccessibilityText = itemView.getContext().getString(
                    R.string.phoenix_accessibility_account_info_button_in_manage_account,
                    account.getUserName());
            infoButton.setContentDescription(infoAccessibilityText);
            // An account counts as on only with both an access token and a valid session. This
            // test sets the toggle and, through setEnabledAlpha, the row's dimming.
            boolean extend = false;
            if (this.account.hasAccessToken() && this.account.isSessionValid()) {
                extend = true;
            }
            // A recycled holder still has the listener from its earlier bind. onCheckedChanged
            // then finds the new state equal to the account's own, so no account change is made.
            stateToggle.setChecked(extend);
            // The names block is anchored to the start of the trailing control that is showing, so
            // long names stay clear of it. The remove button keeps its space while INVISIBLE, so
            // it can serve as the anchor outside edit mode too.
            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) names.getLayoutParams();
            if (!editMode) {
                stateToggle.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.INVISIBLE);
                infoButton.setVisibility(View.VISIBLE);

                // An invalid session shows the alert icon, whose tap goes to onAccountAlertClick.
                if (this.account.isSessionValid()) {
                    alertIcon.setVisibility(View.GONE);
                    nameLayoutParams.addRule(RelativeLayout.START_OF, R.id.account_remove);
                } else {
                    alertIcon.setVisibility(View.VISIBLE);
                    nameLayoutParams.addRule(RelativeLayout.START_OF, R.id.account_alert);
                }

            } else {
                alertIcon.setVisibility(View.GONE);
                stateToggle.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                // The flag is set before the tooltip is shown, so only the first row bound in edit
                // mode shows it.
                if (!tooltipShown) {
                    tooltipShown = true;
                    toolTipWindow.showToolTip(removeButton, "Remove",
                            Html.fromHtml(context.getResources().getString(R.string.phoenix_manage_accounts_remove_tooltip)));
                }
                nameLayoutParams.addRule(RelativeLayout.START_OF, R.id.account_remove);
            }

            setEnabledAlpha(stateToggle.isChecked());
            removeButton.setOnClickListener(this);
            removeButton.setContentDescription(itemView.getContext().getString(R.string.phoenix_accessibility_account_remove_manage_account, this.account.getUserData("username")));
            stateToggle.setOnCheckedChangeListener(this);
        }

        /**
         * Dims the name, avatar and info button to alpha 0.5 and disables info when the account is
         * off; when it is on they are fully opaque and info is enabled. The alert icon and remove
         * button are left unchanged.
         */
        public final void setEnabledAlpha(boolean isEnabled) {
            final float alpha = isEnabled ? 1f : 0.5f;
            displayName.setAlpha(alpha);
            profileImage.setAlpha(alpha);
            username.setAlpha(alpha);
            infoButton.setAlpha(alpha);
            infoButton.setEnabled(isEnabled);
        }

        /**
         * Builds accessibility text from the stored "username" user data. The toggle gets a
         * labelled description. The row gets that name followed by the enabled or disabled string,
         * chosen by the same token-and-session test as the toggle.
         */
        public final void updateContentDescription() {
            final String username = account.getUserData("username");
            String toggle = itemView.getContext().getString(
                    R.string.phoenix_accessibility_account_switch_in_manage_account,
                    username);
            stateToggle.setContentDescription(toggle);
            if (account.hasAccessToken() && account.isSessionValid()) {
                String enabled = itemView.getContext().getString(R.string.phoenix_accessibility_account_enabled);
                itemView.setContentDescription(new StringBuilder().append(username).append(" ").append(enabled).toString());
            } else {
                String disabled = itemView.getContext().getString(R.string.phoenix_accessibility_account_disabled);
                itemView.setContentDescription(new StringBuilder().append(username).append(" ").append(disabled).toString());
            }
        }

        /**
         * getAdapterPosition returns NO_POSITION while the row is detached or pending layout, and
         * a remove tap is ignored then. The index passed on is the adapter position, where 0 is
         * the header.
         */
        @Override
        public void onClick(View view) {
            if (view == removeButton) {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    activity.onRemoveAccount(getAdapterPosition(), account);
                    // The shared tooltip is dismissed after a remove, whichever row showed it.
                    toolTipWindow.dismiss();
                }
            } else if (view == infoButton) {
                activity.onAccountInfoClick(account);
            } else if (view == alertIcon) {
                activity.onAccountAlertClick(account.getUserData("username"));
            }
        }

        /**
         * Logs the start of a toggle. For the state toggle, it acts only when the new state
         * differs from the account's actual state. Turning an account off asks for confirmation in
         * a dialog on the first five turn-offs, counted in shared preferences. Otherwise the
         * change goes straight to activity.onAccountToggled. callback goes to whichever path is
         * taken and restores the toggle and dimming if the change is not applied.
         */
        @Override
        public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AnalyticsLogger.logEvent("phnx_manage_accounts_toggle_on_account_start", null);
            } else {
                AnalyticsLogger.logEvent("phnx_manage_accounts_toggle_off_account_start", null);
            }

            if (buttonView.getId() == R.id.account_state_toggle) {
                // Puts the toggle back when the change is not applied
                final Runnable callback = () -> {
                    stateToggle.setChecked(!isChecked);
                    setEnabledAlpha(!isChecked);
                };

                // Checking against the account's real state means a set that already matches it
                // does nothing further; this covers the set in bind and the revert below.
                final boolean originalState = account.hasAccessToken() && account.isSessionValid();
                if (isChecked != originalState) {
                    final int account_pos = getAdapterPosition();
                    // Position 0 is the header and NO_POSITION is negative, so anything below 1 is
                    // not an account row, and the toggle is put back at once.
                    if (account_pos >= 1) {
                        final Context context = this.context;

                        final int max_number_of_dialog = 5;
                        final SharedPreferences sharedPreferences = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE);
                        // The counter starts at 1 when absent and goes up after each dialog shown.
                        // With a maximum of 5, turn-offs show the dialog while the counter is 1
                        // through 5; after the fifth showing it is 6 and later turn-offs skip the
                        // dialog. Turning an account on never shows it.
                        int show_dialog_counter = sharedPreferences.getInt("toggle_account_dialog_confirmation_counter", 1);
                        if ((show_dialog_counter <= max_number_of_dialog) && !isChecked) {
                            final Dialog dialog = new Dialog(context);
                            final String dialogTitle = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_title);
                            final String dialogMsg = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_desc);
                            final String okBtnText = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_button);
                            final String cancelBtnText = context.getResources().getString(R.string.phoenix_cancel);

                            // The confirm listener receives the row position and callback it needs
                            // to act on the turn-off; the cancel listener receives only this
                            // holder and the dialog.
                            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, dialogTitle, dialogMsg, okBtnText, new AccountToggleClickListener(this, dialog, account_pos, callback), cancelBtnText, new AccountSwitchCancelClickListener(this, dialog));

                            // Back presses and outside taps can't close the dialog, so the user
                            // has to pick one of its two buttons.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // The count goes up when the dialog is shown, not when it is
                            // confirmed, so cancelled dialogs also use up the five.
                            sharedPreferences.edit().putInt("toggle_account_dialog_confirmation_counter", ++show_dialog_counter).apply();
                        } else {
                            activity.onAccountToggled(account_pos, account, callback);
                        }
                        // The dimming follows the new state at once; callback reverses it if the
                        // change is not applied.
                        setEnabledAlpha(isChecked);
                    } else {
                        stateToggle.setChecked(!isChecked);
                    }
                }
            }
        }
    }

    /**
     * Row that reports a tap to activity.onQrScannerClick and then stops being clickable, so
     * repeat taps are ignored. bind sets the listener again, and setOnClickListener makes the view
     * clickable, so a rebound row accepts taps again.
     */
    public final class QrScannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ManageAccountsActivity activity;
        public final View view;

        public QrScannerViewHolder(@NonNull View view, @NonNull ManageAccountsActivity activity) {
            super(view);
            this.activity = activity;
            this.view = view;
        }

        void bind() {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            activity.onQrScannerClick();
            view.setClickable(false);
        }
    }

    /**
     * Uses the same click-once pattern as the QR row and reports to activity.onAddAccount.
     */
    public final class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ManageAccountsActivity activity;
        public final View view;

        public AddAccountViewHolder(@NonNull View view, @NonNull ManageAccountsActivity activity) {
            super(view);
            this.activity = activity;
            this.view = view;
        }

        void bind() {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            activity.onAddAccount();
            view.setClickable(false);
        }
    }

    /**
     * Fixed row with no data or listeners, so onBindViewHolder has nothing to do for it.
     */
    public static final class SignInOptionsViewHolder extends RecyclerView.ViewHolder {
        public SignInOptionsViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Declares the host events the rows raise; the holders call methods of the same names on
     * ManageAccountsActivity and pass the adapter position, header included, as index.
     */
    public interface Callback {
        void onAddAccount();

        void onQrScannerClick();

        void onNoAccountsFound();

        void onRemoveAccount(int index, @NonNull IAccount account);

        void onAccountInfoClick(@NonNull IAccount account);

        /**
         * The holder passes a callback that restores its toggle and dimming, to be run when the
         * change is not applied.
         */
        void onAccountToggled(int index, @NonNull IAccount account, Runnable callback);

        void onAccountAlertClick(String email);
    }
}
