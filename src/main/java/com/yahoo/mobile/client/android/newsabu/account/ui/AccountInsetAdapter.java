/*
 * Feeds a RecyclerView with the rows of an account inset: either one sign-in row, or the active
 * account followed by action rows. getItemCount and getItemViewType choose rows from two pieces of
 * state: whether an account with a non-empty username is present, and whether the list is
 * expanded. onCreateViewHolder then builds the matching holder, and onBindViewHolder fills account
 * rows from the list that refreshData builds. The constructor calls refreshData once, so the list
 * exists before any count is taken. Holders share the adapter's account manager and
 * HideViewCallback, and the sign-in, account key, manage and account info clicks hide the inset
 * before opening a screen from the manager.
 */
package com.yahoo.mobile.client.android.newsabu.account.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.common.util.DeviceUtils;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The active and inactive holders are inner classes because they read adapter state such as the
 * expanded flag, the visibility values, the context and the RecyclerView. The other holders are
 * static and receive everything through their constructors.
 */
public class AccountInsetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static String TAG = "AccountInsetAdapter";
    /**
     * Captured from the parent in onCreateViewHolder and null until the first holder is created.
     * InactiveAccountViewHolder clicks use it for the network check and the toast.
     */
    private Context mContext;
    private AccountInsetView.ActionCallback mActionCallback;
    private boolean mIsExpanded;
    /**
     * Replaced by refreshData, which adds at most one entry, the active account, so index 0 is
     * that account whenever the list is non-empty.
     */
    private List<IAccount> mAccountList;
    /**
     * Both visibility values are applied when an ActiveAccountViewHolder is constructed, and
     * enableActivityMode swaps them. The chevron value also decides whether tapping the active row
     * toggles expansion.
     */
    private int mCheckMarkVisibility = View.GONE;
    private int mChevronVisibility = View.VISIBLE;
    /**
     * The parent passed to onCreateViewHolder, cast to RecyclerView. An inactive row click adds a
     * touch blocker to it.
     */
    private RecyclerView mRecyclerView;

    // View Type: Active account view holder
    public static final int ACTIVE_ACCOUNT_VIEW_HOLDER = 0;
    // View Type: Inactive account view holder
    public static final int INACTIVE_ACCOUNT_VIEW_HOLDER = 1;
    // View Type: Account key view holder
    public static final int ACCOUNT_KEY_VIEW_HOLDER = 3;
    // View Type: Manage accounts view holder
    public static final int MANAGE_ACCOUNT_VIEW_HOLDER = 4;
    // View Type: Sign in / Sign up view holders
    public static final int SIGN_IN_DEFAULT_VIEW_HOLDER = 5;

    // Array represent the contents of the collapsed account view
    public static final int[] COLLAPSED_LIST_ITEMS = {ACTIVE_ACCOUNT_VIEW_HOLDER, ACCOUNT_KEY_VIEW_HOLDER};
    // Array that represent the extra contents in the expanded state
    private int[] EXPANDED_LIST_EXTRA_ITEMS = {MANAGE_ACCOUNT_VIEW_HOLDER, ACCOUNT_KEY_VIEW_HOLDER};

    // Array that represent the contents of the sign-in state
    private final static int[] SIGN_IN_LIST_ITEMS = {SIGN_IN_DEFAULT_VIEW_HOLDER};

    /**
     * Singleton from the constructor, handed to every holder and read by hasAccountsToDisplay for
     * the username.
     */
    private HomerunAccountManager accountManager;

    /**
     * Requests hiding of the inset view through the action callback, if one is set.
     */
    public HideViewCallback mHideViewCallback = new HideViewCallback() {
        @Override
        public void hideView() {
            // With no callback set through setActionCallback, hiding does nothing, but the clicked
            // rows still go on to open their screens.
            if (mActionCallback != null) {
                mActionCallback.performAction(1);
            }
        }
    };

    public AccountInsetAdapter() {
        super();
        // The manager must be assigned before refreshData, which reads the active account from it.
        accountManager = HomerunAccountManager.getInstance();
        refreshData();
    }

    /**
     * Simple helper for determining if accounts should be displayed.
     */
    private boolean hasAccountsToDisplay() {
        // Both checks are needed: an active account with an empty username still yields false, so
        // the sign-in row is shown instead of the account.
        return Util.isEmpty(mAccountList) || Util.isEmpty(accountManager.getUsername()) ? false : true;
    }

    /**
     * Switches to an always-expanded layout: the chevron is hidden, the check mark is shown, and
     * the account key row is dropped from the extras, leaving only the manage row. Observers are
     * not notified, and the visibility values reach only ActiveAccountViewHolders constructed
     * afterwards. Holders created earlier keep their old chevron and check mark.
     */
    public void enableActivityMode() {
        mIsExpanded = true;
        mChevronVisibility = View.GONE;
        mCheckMarkVisibility = View.VISIBLE;
        EXPANDED_LIST_EXTRA_ITEMS = new int[]{MANAGE_ACCOUNT_VIEW_HOLDER};
    }

    @Override
    public int getItemCount() {
        if (hasAccountsToDisplay()) {
            // Collapsed always gives two rows. Expanded with the single account that refreshData
            // provides gives 1 + 2 = 3 rows (active, manage, account key), or 1 + 1 = 2 rows after
            // enableActivityMode.
            return mIsExpanded ? mAccountList.size() + EXPANDED_LIST_EXTRA_ITEMS.length :
                    COLLAPSED_LIST_ITEMS.length;
        } else {
            // Without a displayable account only the sign-in row is counted, whatever the expanded
            // flag says.
            return SIGN_IN_LIST_ITEMS.length;
        }
    }

    /**
     * Returns the view type for the given position, depending on the sign-in and expanded state.
     */
    @Override
    public int getItemViewType(int position) {
        // The position 0 check runs before the size check, so with one account position 0 is the
        // active row, and positions 1 and 2 map to extras[0] and extras[1]. Since refreshData adds
        // at most one account, the inactive branch is reached only if the list held more entries.
        if (hasAccountsToDisplay()) {
            if (mIsExpanded) {
                if (position == 0) {
                    // In expanded state, the first item is always the active account
                    return ACTIVE_ACCOUNT_VIEW_HOLDER;
                } else if (position >= mAccountList.size()) {
                    // For expanded views with extra items, all items > accounts size is
                    // EXPANDED_LIST_EXTRA_ITEMS.
                    return EXPANDED_LIST_EXTRA_ITEMS[position - mAccountList.size()];
                } else {
                    // For positions < mAccountList size, return INACTIVE_ACCOUNT_VIEW_HOLDER
                    return INACTIVE_ACCOUNT_VIEW_HOLDER;
                }
            } else {
                // In collapsed state, return whatever is at COLLAPSED_LIST_ITEMS at the position
                return COLLAPSED_LIST_ITEMS[position];
            }
        } else {
            // The count is 1 in this state, so only position 0 reaches here.
            return SIGN_IN_LIST_ITEMS[position];
        }
    }

    /**
     * Binds account data to the account view holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own type instead of recomputing it from position, so each cast matches
        // the holder onCreateViewHolder built. Manage and sign-in rows set all their content in
        // their constructors and need no binding.
        int view_type = holder.getItemViewType();

        // The active row sits at position 0 in both states, so get(position) reads the first
        // account.
        if (view_type == ACTIVE_ACCOUNT_VIEW_HOLDER) {
            ActiveAccountViewHolder activeAccountHolder = (ActiveAccountViewHolder) holder;
            // The first account in the list is always the active account
            IAccount activeAccount = mAccountList.get(position);
            activeAccountHolder.bindData(activeAccount);
        }

        if (view_type == INACTIVE_ACCOUNT_VIEW_HOLDER) {
            InactiveAccountViewHolder inactiveAccountHolder = (InactiveAccountViewHolder) holder;
            // Inactive rows lie between the active row at 0 and the extras that start at the list
            // size, so position i is account i.
            IAccount inactiveAccount = mAccountList.get(position);
            inactiveAccountHolder.bindData(inactiveAccount);
        }

        // Reads index 0 rather than position, because this row sits at position 1 when collapsed
        // or 2 when expanded, past the end of a one-entry list.
        if (view_type == ACCOUNT_KEY_VIEW_HOLDER) {
            AccountKeyViewHolder accountKeyViewHolder = (AccountKeyViewHolder) holder;
            // The first account in the list is always the active account
            IAccount activeAccount = mAccountList.get(0);
            accountKeyViewHolder.setAccountKeyAccount(activeAccount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both fields are overwritten on every create. The cast holds because RecyclerView passes
        // itself as the parent.
        mContext = parent.getContext();
        mRecyclerView = (RecyclerView) parent;

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each type maps to one layout. Manage and account key share the action-item layout and
        // differ only in the text, icon and click handler that their holders set. Any other type,
        // such as 2, throws.
        switch (viewType) {
            case MANAGE_ACCOUNT_VIEW_HOLDER:
                View manageLayout = inflater.inflate(R.layout.view_account_viewholder_insetview_action_item, parent, false);
                viewHolder = new ManageAccountViewHolder(manageLayout, mHideViewCallback, accountManager);
                break;
            case ACTIVE_ACCOUNT_VIEW_HOLDER:
                View activeLayout = inflater.inflate(R.layout.view_account_viewholder_active, parent, false);
                viewHolder = new ActiveAccountViewHolder(activeLayout, accountManager);
                break;
            case INACTIVE_ACCOUNT_VIEW_HOLDER:
                View inactiveLayout = inflater.inflate(R.layout.view_account_viewholder_inactive, parent, false);
                viewHolder = new InactiveAccountViewHolder(inactiveLayout, mHideViewCallback, accountManager);
                break;
            case ACCOUNT_KEY_VIEW_HOLDER:
                View accountKeyLayout = inflater.inflate(R.layout.view_account_viewholder_insetview_action_item, parent, false);
                viewHolder = new AccountKeyViewHolder(accountKeyLayout, mHideViewCallback, accountManager);
                break;
            case SIGN_IN_DEFAULT_VIEW_HOLDER:
                View defSignInLayout = inflater.inflate(R.layout.view_account_viewholder_signin, parent, false);
                viewHolder = new SignInAccountViewHolder(defSignInLayout, mHideViewCallback, accountManager);
                break;
            default:
                throw new IllegalArgumentException("Invalid View Type");
        }

        return viewHolder;
    }

    /**
     * Pull the active account from the {@link HomerunAccountManager} and track it.
     * The first entry is the active account if there is one.
     */
    public void refreshData() {
        // A new list replaces the old one and observers are not notified, so the displayed rows
        // change only once the adapter is next notified.
        mAccountList = new ArrayList<>();

        IAccount activeAcct = accountManager.getAccount();
        if (activeAcct != null) {
            mAccountList.add(activeAcct);
        }
    }

    public void setActionCallback(AccountInsetView.ActionCallback callback) {
        mActionCallback = callback;
    }

    /**
     * Toggle whether the current state is expanded or not.
     *
     * @return new state - true if expanded, false otherwise.
     */
    public boolean toggleExpand() {
        // The full data set change makes RecyclerView recount and rebind every row. The returned
        // state drives the chevron animation in ActiveAccountViewHolder. In activity mode the
        // active row never calls this, because its chevron is hidden.
        mIsExpanded = !mIsExpanded;
        notifyDataSetChanged();
        return mIsExpanded;
    }

    /**
     * Row shown when no account can be displayed. For sign-in text A and sign-up text B, the label
     * reads "A / B" and the content description reads "A B".
     */
    public static class SignInAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTextSignIn;
        private final HideViewCallback mHideViewCallback;
        private final HomerunAccountManager mAccountManager;

        public SignInAccountViewHolder (View parent, HideViewCallback hideViewCallback, HomerunAccountManager accountManager) {
            super(parent);

            Context context = parent.getContext();
            mHideViewCallback = hideViewCallback;
            mAccountManager = accountManager;

            mTextSignIn = (TextView) parent.findViewById(R.id.account_sign_in);
            String signInTxt = context.getString(R.string.account_sign_in);
            String signUpTxt = context.getString(R.string.account_sign_up);
            mTextSignIn.setText(String.format("%1$s / %2$s", signInTxt, signUpTxt));
            mTextSignIn.setContentDescription(signInTxt + " " + signUpTxt);
            mTextSignIn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mHideViewCallback.hideView();
            // The manager can hold accounts while this row is shown, for example when the username
            // is empty. In that case the switcher opens, and the sign-in screen opens only when
            // the manager has no accounts at all.
            if (mAccountManager.getAllAccounts().isEmpty()) {
                mAccountManager.openSignInScreen();
            } else {
                mAccountManager.openAccountSwitcherScreen();
            }
        }


    }

    /**
     * Action row that hides the inset and opens the account key screen. The whole item is
     * clickable, and its description appends the accessibility button string to the label.
     */
    public static class AccountKeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mTextAccountKey;
        private final HideViewCallback mHideViewCallback;
        private final HomerunAccountManager mAccountManager;
        private IAccount mAccount;

        public AccountKeyViewHolder(View parent, HideViewCallback hideViewCallback, HomerunAccountManager accountManager) {
            super(parent);
            Context context = parent.getContext();
            mHideViewCallback = hideViewCallback;
            mAccountManager = accountManager;
            mTextAccountKey = (TextView) parent.findViewById(R.id.yahoo_account_txt_menu_item);

            String acctKey = context.getString(R.string.account_key_label);
            mTextAccountKey.setText(acctKey);
            mTextAccountKey.setContentDescription(mTextAccountKey.getText() + " " + context.getString(R.string.account_accessibility_button));
            parent.setOnClickListener(this);

            // The icon is created through VectorDrawableCompat, so the vector resource also loads
            // on platform versions without native vector drawable support.
            int drawableId = R.drawable.ic_yahoo_account_key;
            ImageView accountIcon = (ImageView) parent.findViewById(R.id.yahoo_account_img_icon);
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(parent.getResources(), drawableId,
                    null);
            accountIcon.setImageDrawable(vectorDrawable);
        }

        @Override
        public void onClick(View view) {
            mHideViewCallback.hideView();
            mAccountManager.openAccountKeyScreen();
        }

        public void setAccountKeyAccount(IAccount activeAccount) {
            mAccount = activeAccount;
        }
    }

    /**
     * Action row that hides the inset and opens the account switcher. It reuses the account key
     * row's layout, with its own text and icon.
     */
    public static class ManageAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final HideViewCallback mHideViewCallback;
        private final HomerunAccountManager mAccountManager;
        private TextView mTextManageAccounts;

        public ManageAccountViewHolder(View parent, HideViewCallback hideViewCallback, HomerunAccountManager accountManager) {
            super(parent);
            Context context = parent.getContext();
            mHideViewCallback = hideViewCallback;
            mAccountManager = accountManager;
            mTextManageAccounts = (TextView) parent.findViewById(R.id.yahoo_account_txt_menu_item);
            mTextManageAccounts.setText(context.getString(R.string.account_manage_accounts));
            mTextManageAccounts.setContentDescription(mTextManageAccounts.getText() + " " + context.getString(R.string.account_accessibility_button));
            View itemView = this.itemView;
            itemView.setOnClickListener(this);

            int drawableId = R.drawable.ic_yahoo_account_manage_accounts;
            ImageView accountIcon = (ImageView) parent.findViewById(R.id.yahoo_account_img_icon);
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(parent.getResources(), drawableId,
                    null);
            accountIcon.setImageDrawable(vectorDrawable);
            parent.findViewById(R.id.yahoo_account_divider_bottom);
        }


        @Override
        public void onClick(View view) {
            mHideViewCallback.hideView();
            mAccountManager.openAccountSwitcherScreen();
        }
    }

    /**
     * Callback that will request hiding of the associated inset view.
     */
    public interface HideViewCallback {
        public void hideView();
    }

    /**
     * {@link RecyclerView.ViewHolder} that is used to display an active account.
     */
    public class ActiveAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The chevron rests at 0 degrees when collapsed and 180 when expanded. Each animation
         * spans 180 degrees over 200 ms.
         */
        private static final int CHEVRON_UP_POSITION = 180;
        private static final int CHEVRON_DOWN_POSITION = 0;
        private static final int ROTATION_DEGREES = 180;
        private static final int ROTATE_ANIM_DURATION = 200;
        private static final String ROTATE_ANIMATION = "rotation";
        private final TextView mAccountInfo;
        private final ImageView mCheckMark;
        private final HomerunAccountManager mAccountManager;
        public ObjectAnimator mRotateAnimator;
        private IAccount mActiveAccount;
        private ImageView mImageChevron;
        private TextView mTextAccountEmail;
        private TextView mTextAccountName;
        private OrbImageView mImageAccountProfile;

        /**
         * The adapter's visibility values are read only once, here, so they reflect
         * enableActivityMode only if it ran before this holder was created. Both the info text and
         * the whole row listen for clicks, and onClick tells them apart by the view it receives.
         */
        public ActiveAccountViewHolder(View parent,
                                       HomerunAccountManager accountManager) {
            super(parent);

            mAccountManager = accountManager;

            mTextAccountEmail = (TextView) parent.findViewById(R.id.account_email);
            mTextAccountName = (TextView) parent.findViewById(R.id.account_name);
            mImageAccountProfile = (OrbImageView) parent.findViewById(R.id.account_profile_image);

            mAccountInfo = (TextView) parent.findViewById(R.id.account_info);
            mAccountInfo.setOnClickListener(this);
            mImageChevron = (ImageView) parent.findViewById(R.id.account_arrow);
            mCheckMark = (ImageView) parent.findViewById(R.id.account_check_mark);
            mImageChevron.setVisibility(mChevronVisibility);
            mCheckMark.setVisibility(mCheckMarkVisibility);

            parent.setOnClickListener(this);
        }

        /**
         * Helper method to animate the chevron used to indicate expanding and collapsing the inset view.
         *
         * @param isExpanded whether the inset view is now expanded
         */
        private void animateChevron(boolean isExpanded) {
            // Expanding rotates from 0 to 180. Collapsing rotates from 180 to 360, which looks the
            // same as the resting 0.
            float fromDegrees = isExpanded ? CHEVRON_DOWN_POSITION : CHEVRON_UP_POSITION;
            // The animator is built once per holder and then reused with new start and end values.
            if (mRotateAnimator == null) {
                mRotateAnimator = ObjectAnimator.ofFloat(mImageChevron, ROTATE_ANIMATION, fromDegrees,
                        fromDegrees + ROTATION_DEGREES);
                mRotateAnimator.setDuration(ROTATE_ANIM_DURATION);
            } else {
                mRotateAnimator.setFloatValues(fromDegrees, fromDegrees + ROTATION_DEGREES);
            }
            mRotateAnimator.start();
        }

        /**
         * The email line appears only when the username differs from the display name, so an
         * account whose display name equals its username shows one line. The chevron description
         * follows the expanded flag at bind time, which toggleExpand's notification causes to be
         * re-read.
         */
        public void bindData(IAccount account) {
            mActiveAccount = account;
            String userName = account.getUserName();
            String displayName = account.getDisplayName();

            mTextAccountName.setText(displayName);
            if (!Util.isEqual(displayName, userName)) {
                mTextAccountEmail.setText(userName);
                mTextAccountEmail.setVisibility(View.VISIBLE);
            } else {
                mTextAccountEmail.setVisibility(View.GONE);
            }

            ImageFetcher.getInstance().displayImage(account.getImageUri(), mImageAccountProfile);

            Context context = itemView.getContext();
            itemView.setContentDescription(
                    context.getString(R.string.account_signed_into) +
                            " " +
                            userName
            );
            if (mIsExpanded) {
                mImageChevron.setContentDescription(context.getString(R.string.account_dropdown_menu_icon_expanded));
            } else {
                mImageChevron.setContentDescription(context.getString(R.string.account_dropdown_menu_icon_collapsed));
            }
            // Built from the info text itself rather than its previous description, so repeated
            // binds don't keep appending the button string.
            mAccountInfo.setContentDescription(mAccountInfo.getText() + " " + itemView.getContext()
                    .getString(R.string.account_accessibility_button));

        }

        @Override
        public void onClick(View view) {
            // Tapping the whole row toggles expansion outside activity mode. The account info text
            // instead hides the inset and opens the account info screen.
            if (view == itemView && mChevronVisibility == View.VISIBLE) {
                boolean isExpanded = toggleExpand();
                animateChevron(isExpanded);
                mImageChevron.requestFocus();
            } else if (view == mAccountInfo) {
                // mHideViewCallback is the adapter's field, reached through the inner class, since
                // this holder's constructor receives none.
                mHideViewCallback.hideView();
                mAccountManager.openAccountInfoScreen();
            }
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} that is used to display an inactive account.
     */
    public class InactiveAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final HomerunAccountManager mAccountManager;
        private IAccount mAccount;
        private TextView mTextAccountEmail;
        private TextView mTextAccountName;
        private OrbImageView mImageAccountProfile;
        private HideViewCallback mHideViewCallback;

        /**
         * Unlike the active row, only the whole item is clickable here.
         */
        public InactiveAccountViewHolder(
                View parent,
                HideViewCallback hideViewCallback,
                HomerunAccountManager accountManager) {

            super(parent);

            parent.setOnClickListener(this);
            mHideViewCallback = hideViewCallback;
            mAccountManager = accountManager;

            mTextAccountEmail = (TextView) parent.findViewById(R.id.account_email);
            mTextAccountName = (TextView) parent.findViewById(R.id.account_name);
            mImageAccountProfile = (OrbImageView) parent.findViewById(R.id.account_profile_image);

        }

        public void bindData(IAccount account) {
            mAccount = account;
            String userName = account.getUserName();
            String displayName = account.getDisplayName();

            mTextAccountName.setText(displayName);
            if (!Util.isEqual(displayName, userName)) {
                mTextAccountEmail.setText(userName);
                mTextAccountEmail.setVisibility(View.VISIBLE);
            } else {
                mTextAccountEmail.setVisibility(View.GONE);
            }

            ImageFetcher.getInstance().displayImage(account.getImageUri(), mImageAccountProfile);
            // The description pairs the switch-to string with the username, while the visible text
            // may show the display name instead.
            itemView.setContentDescription(
                    itemView.getContext().getString(R.string.account_switch_to) +
                            " " +
                    userName
            );
        }

        @Override
        public void onClick(View view) {
            // mContext is the adapter's field, set in onCreateViewHolder before any holder exists.
            boolean isNetworkConnected = DeviceUtils.isNetworkConnected(mContext);
            boolean isSingleUser = itemView.getResources().getBoolean(R.bool.ACCOUNT_SINGLE_USER);
            // Only the offline, single-user combination stops here. Offline with the
            // ACCOUNT_SINGLE_USER resource false, or any online tap, goes on to select the row.
            if (!isNetworkConnected && isSingleUser) {
                String message = itemView.getContext().getString(R.string.account_no_internet_connection);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                return;
            }
            view.setSelected(true);
            // Block further touches on the list once an account has been selected
            RecyclerView.OnItemTouchListener disabler = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return true;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            };
            mRecyclerView.addOnItemTouchListener(disabler);
        }
    }
}
