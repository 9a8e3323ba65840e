package com.yahoo.mobile.common.util;

import com.yahoo.mobile.client.android.abu.common.i13n.ISpaceIdsGroup;
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils;

/**
 * The analytics space ids of the newsabu screens, read from the app's space id group.
 */
public final class SpaceID {

    private SpaceID() {
    }

    private static ISpaceIdsGroup group() {
        return SpaceIdUtils.INSTANCE.getSpaceIdGroup();
    }

    /** The news stream (list) pages. */
    public static long getListSpaceId() {
        return group().getSpaceIdApp();
    }

    /** Article, video and other content pages. */
    public static long getContentSpaceId() {
        return group().getSpaceIdArticle();
    }

    /** The saved (collection) lists of the My tab. */
    public static long getCollectionSpaceId() {
        return group().getSpaceIdMySave();
    }

    /** Search opened from the news tab. */
    public static long getNewsSearchSpaceId() {
        return group().getSpaceIdSearchNews();
    }

    /** Search opened from the home page; it searches news too. */
    public static long getHomeSearchSpaceId() {
        return group().getSpaceIdSearchNews();
    }
}
