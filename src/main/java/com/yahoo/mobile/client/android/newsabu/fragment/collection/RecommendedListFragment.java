/*
 * Builds a full page listing recommended items, starting scrolled to one of them. newInstance
 * packs the index, title, items and a collection flag into the arguments. onCreateView reads them
 * back, turns each item into one line of text with getItemText, and shows the lines in a plain
 * ListView under the title.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.collection;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-page list of the items a collection list recommends (shown over the collection page):
 * its title on top and the items below, scrolled to the one the user picked.
 */
public class RecommendedListFragment extends Fragment {

    public static final String TAG = "RecommendedListFragment";

    private static final String ARG_SELECTED_INDEX = "selected_index";
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_FROM_COLLECTION = "from_collection";

    /**
     * @param selectedIndex  item to scroll to
     * @param title          page title
     * @param items          the recommended items (Parcelable models)
     * @param fromCollection opened from a collection list
     */
    public static RecommendedListFragment newInstance(int selectedIndex, String title,
            ArrayList<? extends Parcelable> items, boolean fromCollection) {
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_INDEX, selectedIndex);
        args.putString(ARG_TITLE, title);
        // putParcelableArrayList needs an ArrayList of Parcelable, so the items are copied into
        // one; null becomes an empty list.
        args.putParcelableArrayList(ARG_ITEMS, items == null ? new ArrayList<Parcelable>() : new ArrayList<Parcelable>(items));
        args.putBoolean(ARG_FROM_COLLECTION, fromCollection);
        RecommendedListFragment fragment = new RecommendedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Content shows its title and Category its display name; anything else shows String.valueOf,
     * which yields "null" for null.
     */
    private static String getItemText(Object item) {
        if (item instanceof Content) {
            return ((Content) item).getTitle();
        }
        if (item instanceof Category) {
            return ((Category) item).getDisplayName();
        }
        return String.valueOf(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommended_list, container, false);
        // Opaque and clickable, so the page below gets no touches.
        view.setClickable(true);
        // requireArguments throws when the fragment was created without arguments, as happens when
        // newInstance is bypassed.
        Bundle args = requireArguments();

        TextView title = view.findViewById(R.id.tvTitle);
        title.setText(args.getString(ARG_TITLE));

        List<Parcelable> items = args.getParcelableArrayList(ARG_ITEMS);
        List<String> texts = new ArrayList<>();
        // Missing items leave an empty list under the title.
        if (items != null) {
            for (Parcelable item : items) {
                texts.add(getItemText(item));
            }
        }
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts));
        // getInt gives 0 when the index is absent.
        int selected = args.getInt(ARG_SELECTED_INDEX);
        // Index 0 is skipped because the list already starts at the top, and indexes out of range
        // are ignored. For example, with 3 items an index of 5 leaves the list at the top.
        if (selected > 0 && selected < texts.size()) {
            listView.setSelection(selected);
        }
        return view;
    }
}
