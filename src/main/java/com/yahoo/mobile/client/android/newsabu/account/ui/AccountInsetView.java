package com.yahoo.mobile.client.android.newsabu.account.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The account header of the sidebar: a list of the signed-in account (or the sign-in row) and
 * its account actions, filled by {@link AccountInsetAdapter}.
 */
public class AccountInsetView extends RecyclerView {

    /**
     * Actions a row asks the host to perform. Type 1 asks to hide the view (close the sidebar).
     */
    public interface ActionCallback {
        void performAction(int type);
    }

    private final AccountInsetAdapter mAdapter;

    public AccountInsetView(@NonNull Context context) {
        this(context, null);
    }

    public AccountInsetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountInsetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AccountInsetAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Reloads the account from the account manager and redraws the rows.
     */
    public void refreshData() {
        mAdapter.refreshData();
        mAdapter.notifyDataSetChanged();
    }

    public void setActionCallback(ActionCallback callback) {
        mAdapter.setActionCallback(callback);
    }
}
