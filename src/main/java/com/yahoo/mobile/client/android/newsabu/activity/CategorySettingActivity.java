/*
 * Lets the user reorder and toggle news categories stored in SharedStore as one string of
 * "name,flag" entries joined by ";", where flag "1" means selected. initCategoryList parses that
 * string into sections, and renderCategoryList splits it: the first NUM_DEFAULT_CATEGORY entries
 * become fixed, always-checked rows in a non-selectable list header, and the rest go into the
 * drag-sort adapter with their checked state set on the list. Drags, taps and reset change only
 * the adapter, the list check state or sections. Nothing is saved until finish rebuilds the
 * string, stores it if it changed and broadcasts the selected Category objects.
 */
package com.yahoo.mobile.client.android.newsabu.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.adapter.CategoryItemsAdapter;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.TutorialDialogFragment;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.NewsCategoryManager;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.dslv.CheckableLinearLayout;
import com.yahoo.mobile.common.views.dslv.DragSortListView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CategorySettingActivity extends FragmentActivity {

    /**
     * Number of leading entries treated as fixed: 2 when HomerunApplication.isTW() is true,
     * otherwise 3. It is evaluated once when the class loads, and every loop over sections assumes
     * sections holds at least this many entries.
     */
    public static final int NUM_DEFAULT_CATEGORY = HomerunApplication.isTW() ? 2 : 3;

    /**
     * Local broadcast action that finish sends only when the stored category string changes; the
     * intent carries the selected Category list under "key_category_list".
     */
    public static final String ACTION_UPDATE_CATEGORY =
            "com.yahoo.mobile.client.android.newsabu.action.ACTION_UPDATE_CATEGORIES";

    public static final int RESULT_CATEGORY_OK = 200;

    private CategoryItemsAdapter adapter;
    private LinearLayout listviewDefault;
    private DragSortListView listview;
    private String[] sections;
    /**
     * from and to are adapter positions, so they exclude the header, but check state is kept per
     * list position and must be shifted by the header count. With one header, a move from 0 to 2
     * moves the adapter item and moves the check state from position 1 to 3. Without the shift,
     * the check mark would stay on whatever row now sits at the old position.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            if (from == to) return;

            int numHeaders = listview.getHeaderViewsCount();

            // Removing the item and then inserting it at to gives it its final adapter index.
            String item = (String) adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);

            // Move checked state of item
            listview.moveCheckState(from + numHeaders, to + numHeaders);

            // Log EVENT: Category_Move
            Yi13nUtils.logEvent("Category_Move", true, "Category_Setup");

        }
    };

    /**
     * Closing goes through finish, which is overridden to save the categories, so both the back
     * button and home also save.
     */
    private void back(){
        this.finish();
    }

    /**
     * Builds a custom action bar with back and reset buttons; does nothing when the window has no
     * action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setElevation(getResources().getDimensionPixelSize(R.dimen.header_elevation));
            actionBar.setBackgroundDrawable(FujiUiUtils
                    .getGradientDrawable(ContextCompat.getColor(this, R.color.bg_actionbar_setting_start),
                            ContextCompat.getColor(this, R.color.bg_actionbar_setting_end)));
            actionBar.setIcon(R.drawable.ic_fuji_back);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            View v = LayoutInflater.from(this).inflate(R.layout.actionbar_category, null);
            TextView back = (TextView) v.findViewById(R.id.menu_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });

            TextView reset = (TextView) v.findViewById(R.id.menu_reset);
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the order from "SectionListDefault" and marks each entry selected
                    // by appending ",1", so "A;B" becomes "A,1" and "B,1". The rebuilt list is
                    // only redrawn here and is saved by finish like any other change.
                    String section = SharedStore.getInstance().getString("SectionListDefault", "");
                    String[] sections = StringUtils.split(section, ";");
                    int i = 0;
                    for (int n = sections.length; i < n; i++) {
                        sections[i] = sections[i] + ",1";
                    }
                    CategorySettingActivity.this.sections = sections;
                    renderCategoryList();

                    // Log EVENT: Set_Default
                    Yi13nUtils.logEvent("Set_Default", true, "Category_Setup");

                }

            });

            actionBar.setCustomView(v);
        }
    }

    /**
     * Initialize views associated with category settings, including the
     * draggable list and categories.
     */
    private void initCategoryList() {
        adapter = new CategoryItemsAdapter(this, 0);

        // The fixed rows live in listviewDefault, which is added as a header with isSelectable
        // false so taps on it never reach the item click listener; the adapter holds only the
        // movable categories.
        listviewDefault = new LinearLayout(this);
        listviewDefault.setOrientation(LinearLayout.VERTICAL);
        // A view used as a ListView header needs AbsListView.LayoutParams; renderCategoryList
        // stacks the fixed rows vertically inside it.
        listviewDefault.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        listview = (DragSortListView) findViewById(R.id.lvCategorySetting);
        listview.addHeaderView(listviewDefault, null, false);
        listview.setAdapter(adapter);
        listview.setDropListener(onDrop);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only logs: the add or delete event is chosen from the row's checked state as the
                // listener sees it after the tap.
                if (view instanceof Checkable) {
                    if (((Checkable) view).isChecked()) {

                        // Log EVENT: Category_Add
                        Yi13nUtils.logEvent("Category_Add", true, "Category_Setup");

                    } else {
                        // Log EVENT: Category_Delete
                        Yi13nUtils.logEvent("Category_Delete", true, "Category_Setup");

                    }
                }
            }
        });

        // Get category list from SharedStore
        sections = StringUtils.split(SharedStore.getInstance().getString("SectionList",""), ";");

        // Render category list with retrieved category list
        renderCategoryList();

    }

    /**
     *  Render the category list from the current section settings.
     */
    private void renderCategoryList() {
        // Clear all items
        listviewDefault.removeAllViews();
        // The header rows and the adapter are both emptied first, so re-rendering after reset does
        // not add a second copy of every category.
        adapter.clear();

        // Render each category item
        LayoutInflater li = getLayoutInflater();
        // Fixed entries ignore their stored flag: each is drawn checked and disabled with the
        // fixed-check icon, and only the name before the comma is shown.
        for (int i = 0; i < NUM_DEFAULT_CATEGORY; i++) {
            String sectionAndIsSelected[] = StringUtils.split(sections[i], ",");
            CheckableLinearLayout row = (CheckableLinearLayout) li.inflate(R.layout.category_setting_row, null);
            ImageView dragHandle = (ImageView) row.findViewById(R.id.drag_handle);
            dragHandle.setColorFilter(ContextCompat.getColor(this, R.color.category_list_drag_handle_fixed));
            CheckedTextView text = (CheckedTextView) row.findViewById(R.id.text);
            text.setText(sectionAndIsSelected[0]);
            text.setTextColor(getResources().getColor(R.color.category_list_text_light));
            text.setChecked(true); // Automatically true
            text.setEnabled(false);
            text.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_checked_fixed),
                    null,
                    null,
                    null);

            listviewDefault.addView(row);
        }

        int headersToCountFromZero = listview.getHeaderViewsCount();
        // Movable entries need both a name and a flag: splitting "Sports,1" on "," gives
        // ["Sports", "1"], and index 1 holds the selection flag.
        for (int i = NUM_DEFAULT_CATEGORY, n = sections.length; i < n; i++) {
            String sectionAndIsSelected[] = StringUtils.split(sections[i], ",");
            String item = sectionAndIsSelected[0];
            adapter.add(item);
            if (sectionAndIsSelected[1].equals("1")) {
                // Check state is set on list positions, so the sections index is shifted back by
                // the fixed count and forward by the header count. With 3 fixed entries and one
                // header, sections[3] maps to list position 3 - 3 + 1 = 1.
                int index = i - NUM_DEFAULT_CATEGORY + headersToCountFromZero;
                listview.setItemChecked(index, true);
            }
        }
    }

    /**
     * Rebuilds the category string in display order before closing. Fixed entries are copied from
     * sections unchanged and counted as selected. Each adapter item is then written as its name
     * plus ",1" or ",0", taken from the check state at its header-shifted list position. With
     * fixed "A,1;B,1;C,1", D checked and E unchecked, the result is "A,1;B,1;C,1;D,1;E,0",
     * num_selected is 4 and the logged names are "A,B,C,D".
     */
    @Override
    public void finish(){

        ArrayList<String> categoryList = new ArrayList<>();
        ArrayList<String> categoryNameList = new ArrayList<>();

        // Loop through each default category item and add it as selected.
        int num_selected = 0;
        for (int i = 0; i < NUM_DEFAULT_CATEGORY; i++) {
            categoryList.add(sections[i]);
            String sectionAndIsSelected[] = StringUtils.split(sections[i], ",");
            categoryNameList.add(sectionAndIsSelected[0]);
            num_selected++;
        }

        // Loop through each non-default item and get checked status.
        int headersToCountFromZero = listview.getHeaderViewsCount();
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            boolean isSelected = listview.isItemChecked(i + headersToCountFromZero);
            String category = (String) adapter.getItem(i) + "," + (isSelected ? "1" : "0");
            categoryList.add(category);
            if (isSelected) {
                categoryNameList.add((String)adapter.getItem(i));
                num_selected++;
            }
        }

        // Update Category in SharedStore and send broadcast only when category changed.
        String categoryListString = StringUtils.join(categoryList, ";");
        String lastStoredCategoryList = SharedStore.getInstance()
                .getString("SectionList", "");
        // Comparing with the stored string skips the write and the broadcast when nothing was
        // moved or toggled, or when reset produced the same string.
        if (!lastStoredCategoryList.equals(categoryListString)) {
            SharedStore.getInstance().setString("SectionList", categoryListString);
            ArrayList<Category> customCategory = getCustomCategory(categoryList);
            Intent updateCategoryIntent = new Intent(ACTION_UPDATE_CATEGORY);
            updateCategoryIntent.putParcelableArrayListExtra("key_category_list", customCategory);
            LocalBroadcastManager.getInstance(this).sendBroadcast(updateCategoryIntent);
        }

        // Log EVENT : Category_Count
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("ct", num_selected);
        params.addToStore("news_cat", StringUtils.join(categoryNameList, ","));
        params.addToStore("sn", "Category_Setup");
        Yi13nUtils.logEvent("Category_Count", true, params);

        // The categories are saved and logged before super.finish. overridePendingTransition
        // follows it, so the closing screen slides out to the bottom.
        super.finish();

        // Log EVENT : Back
        Yi13nUtils.logEvent("Back", true, "Category_Setup");

        // Add animation
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_to_bottom);
    }

    /**
     * Maps each selected "name,1" entry to a cached Category with the same display name and keeps
     * the order of categoryList. Entries flagged "0" are skipped, only the first cached match per
     * name is taken, and a name with no cached match is dropped, so the result can be shorter than
     * the number of selected entries.
     */
    public ArrayList<Category> getCustomCategory(ArrayList<String> categoryList){
        ContentProviderFactory.getContentProvider();
        ArrayList<Category> allCategory = new ArrayList<>();
        allCategory.addAll(NewsCategoryManager.getInstance(getApplicationContext()).getCacheCategories());
        ArrayList<Category> userCustomCategory = new ArrayList<>();
        for(String section: categoryList){
            String[] sectionAndIsSelected = StringUtils.split(section, ",");
            String sectionName = sectionAndIsSelected[0];
            if("1".equals(sectionAndIsSelected[1])) {
                for (Category category : allCategory) {
                    if (sectionName.equals(category.getDisplayName())) {
                        userCustomCategory.add(category);
                        break;
                    }
                }
            }
        }

        return userCustomCategory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FujiUiUtils.setStatusBarColor(this, getWindow(), R.color.yahoo_color_statusbar);

        // The layout must be set before initActionBar and initCategoryList, because both look up
        // views in it.
        setContentView(R.layout.activity_category_setting);
        initActionBar();
        initCategoryList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home goes through back and therefore saves in finish; the call still falls through to
        // the superclass.
        if (itemId == android.R.id.home) {
            back();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        Yi13nUtils.logScreenView("Category_Setup", true);

        SharedStore store = SharedStore.getInstance();
        // The tutorial dialog is shown on every resume while "IsAppOpenedForCategorySetting" is
        // true, which is also what the store returns when the key has never been stored.
        if (store.getBoolean("IsAppOpenedForCategorySetting", true)) {
            TutorialDialogFragment tutorialDialog =
                    TutorialDialogFragment.getInstance(2);
            tutorialDialog.show(getSupportFragmentManager(), "IsAppOpenedTutorial");
        }

        Yi13nUtils.setScreenName("Category_Setup");
    }
}
