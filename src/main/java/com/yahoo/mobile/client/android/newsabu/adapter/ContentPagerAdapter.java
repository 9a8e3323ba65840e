package com.yahoo.mobile.client.android.newsabu.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.yahoo.mobile.client.android.newsabu.fragment.ContentFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.VodFragment;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of ContentControlFragment: one page per content, a VodFragment for a video
 * ("cavideo" or "video") and a ContentFragment for every other type (story, slideshow, card
 * news). refresh replaces the contents, append adds at the end.
 */
public class ContentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String KEY_CONTENT = "key_content";

    private final List<Content> contents = new ArrayList<>();
    // The contents as they were before the last change, for matching live pages to their old index.
    private final List<Content> previousContents = new ArrayList<>();
    @Nullable
    private final Category category;
    private final boolean richLayout;
    private final int pageType;

    public ContentPagerAdapter(FragmentManager fm, @Nullable Category category, boolean richLayout, int pageType) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.category = category;
        this.richLayout = richLayout;
        this.pageType = pageType;
    }

    private static boolean isVideo(Content content) {
        String type = content.getType();
        return "cavideo".equals(type) || "video".equals(type);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Content content = contents.get(position);
        if (isVideo(content)) {
            return VodFragment.newInstance(content, position, pageType, position, category);
        }
        return ContentFragment.newInstance(content, position, pageType, category, richLayout);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    /**
     * A page whose content moved or left after refresh is rebuilt; the others stay.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Both page kinds keep their content in the "key_content" argument.
        Bundle args = object instanceof Fragment ? ((Fragment) object).getArguments() : null;
        if (args != null) {
            Content content = args.getParcelable(KEY_CONTENT);
            if (content != null) {
                int position = getContentPosition(content);
                return position >= 0 && position == indexOfUuid(previousContents, content.getUuid())
                        ? position : POSITION_NONE;
            }
        }
        return POSITION_NONE;
    }

    /** Replaces the contents (a null list empties the pager). */
    public void refresh(@Nullable List<Content> list) {
        List<Content> copy = list != null ? new ArrayList<>(list) : new ArrayList<Content>();
        previousContents.clear();
        previousContents.addAll(contents);
        contents.clear();
        contents.addAll(copy);
        notifyDataSetChanged();
        previousContents.clear();
        previousContents.addAll(contents);
    }

    public void append(@Nullable List<Content> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        contents.addAll(list);
        notifyDataSetChanged();
        previousContents.clear();
        previousContents.addAll(contents);
    }

    private static int indexOfUuid(List<Content> list, @Nullable String uuid) {
        for (int i = 0; uuid != null && i < list.size(); i++) {
            if (uuid.equals(list.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    public Content getContent(int position) {
        return contents.get(position);
    }

    /** The position of the content with the same uuid as the given one; -1 when absent. */
    public int getContentPosition(@Nullable Content content) {
        return content == null ? -1 : getItemPosition(content.getUuid());
    }

    /** The position of the content with this uuid; -1 when absent. */
    public int getItemPosition(@Nullable String uuid) {
        if (uuid == null) {
            return -1;
        }
        for (int i = 0; i < contents.size(); i++) {
            if (uuid.equals(contents.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }
}
