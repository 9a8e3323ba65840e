package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

/** Views and bindings for an individual item in the Settings module in the Article UI SDK. */
public final class ArticleUiSdkSettingsModuleItemBinding implements ViewBinding {
    /** Rootview. */
    @NonNull public final ConstraintLayout rootLayout;
    /** TextView that describes the settings item. */
    @NonNull public final TextView settingsItemDescription;
    /** End guideline for the settings item. */
    @NonNull public final Guideline settingsItemEndGuideline;
    /** Start guideline for the settings item. */
    @NonNull public final Guideline settingsItemStartGuideline;
    /** Settings item switch. */
    @NonNull public final SwitchCompat settingsItemSwitch;
    /** TextView displaying settings title. */
    @NonNull public final TextView settingsItemTitle;

    /**
     * Stores the views as given with no null checks; bind() is the path that checks each one is
     * present.
     */
    public ArticleUiSdkSettingsModuleItemBinding(@NonNull ConstraintLayout rootLayout,
                                                  @NonNull TextView settingsItemDescription,
                                                  @NonNull Guideline settingsItemEndGuideline,
                                                  @NonNull Guideline settingsItemStartGuideline,
                                                  @NonNull SwitchCompat settingsItemSwitch,
                                                  @NonNull TextView settingsItemTitle) {
        this.rootLayout = rootLayout;
        this.settingsItemDescription = settingsItemDescription;
        this.settingsItemEndGuideline = settingsItemEndGuideline;
        this.settingsItemStartGuideline = settingsItemStartGuideline;
        this.settingsItemSwitch = settingsItemSwitch;
        this.settingsItemTitle = settingsItemTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /** Inflate the view specified by {@link R.layout#article_ui_sdk_settings_module_item} and
     * generate a binding object for it.
     *
     * @param  inflater The LayoutInflater that will be passed into
     *                  {@link LayoutInflater#inflate}
     * @return A generated binding object
     */
    @NonNull
    public static ArticleUiSdkSettingsModuleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes from the XML are not applied.
        return inflate(inflater, null, false);
    }

    /** Inflate the view specified by {@link R.layout#article_ui_sdk_settings_module_item} and
     * generate a binding object for it.
     *
     * @param  inflater The LayoutInflater that will be passed into
     *                  {@link LayoutInflater#inflate}
     * @param  parent The ViewGroup whose {@link ViewGroup.LayoutParams} will be used to generate a
     *                {@link View} instance
     * @param  attachToParent Whether {@code parent} should be passed into
     *                        {@link LayoutInflater#inflate}
     * @return A generated binding object
     */
    @NonNull
    @SuppressWarnings("CheckReturnValue")
    public static ArticleUiSdkSettingsModuleItemBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attachToParent false means the parent only supplies layout params;
        // attaching is done below. With a null parent, LayoutInflater ignores the root's layout_
        // attributes.
        final View root = inflater.inflate(R.layout.article_ui_sdk_settings_module_item, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Bind the {@link View} specified by {@code view} and generate a binding object for it.
     *
     * @param view An already-inflated {@link android.view.View} corresponding to
     *             {@link R.layout#article_ui_sdk_settings_module_item} with which to build a binding object
     * @return A generated binding object
     */
    @NonNull
    public static ArticleUiSdkSettingsModuleItemBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so if a view is missing it still holds that view's
        // id. The message then names the first absent view in this order: description, end
        // guideline, start guideline, switch, title.
        int id = R.id.settings_item_description;
        TextView settingsItemDescription = ViewBindings.findChildViewById(view, id);
        if (settingsItemDescription != null) {
            id = R.id.settings_item_end_guideline;
            Guideline settingsItemEndGuideline = ViewBindings.findChildViewById(view, id);
            if (settingsItemEndGuideline != null) {
                id = R.id.settings_item_start_guideline;
                Guideline settingsItemStartGuideline = ViewBindings.findChildViewById(view, id);
                if (settingsItemStartGuideline != null) {
                    id = R.id.settings_item_switch;
                    SwitchCompat settingsItemSwitch = ViewBindings.findChildViewById(view, id);
                    if (settingsItemSwitch != null) {
                        id = R.id.settings_item_title;
                        TextView settingsItemTitle = ViewBindings.findChildViewById(view, id);
                        if (settingsItemTitle != null) {
                            // The root is cast only after all five children are found. A root that
                            // is not a ConstraintLayout throws ClassCastException rather than the
                            // missing-view error.
                            return new ArticleUiSdkSettingsModuleItemBinding((ConstraintLayout) view, settingsItemDescription, settingsItemEndGuideline,
                                settingsItemStartGuideline, settingsItemSwitch, settingsItemTitle);
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, and it runs only when a lookup
        // above came back null.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
