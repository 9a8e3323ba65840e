package com.yahoo.mobile.client.android.newsabu.fragment.controller;

/**
 * A content page that decides whether the content pager shows its action bar while the page is
 * the current one.
 */
public interface ActionbarRequester {
    boolean isShowActionbar();
}
