package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

/** Views and bindings for the Settings Module in the Article UI SDK. */
public final class ArticleUiSdkSettingsModuleViewBinding implements ViewBinding {
    /**
     * The same object as settingsModuleView; both are the root view passed to bind().
     */
    @NonNull public final ConstraintLayout rootLayout;
    /** Article UI SDK bell icon. */
    @NonNull public final ImageView articleUiSdkBellIcon;
    /** Divider of the settings module. */
    @NonNull public final View articleUiSdkSettingsDivider;
    /** RecyclerView for settings items. */
    @NonNull public final RecyclerView settingsContainer;
    /** End guideline for the settings module. */
    @NonNull public final Guideline settingsModuleEndGuideline;
    /** TextView for displaying the settings module CTA text. */
    @NonNull public final TextView settingsModuleHeaderCta;
    /** TextView for displaying the settings module header text. */
    @NonNull public final TextView settingsModuleHeaderTitle;
    /** Start guideline for the settings module. */
    @NonNull public final Guideline settingsModuleStartGuideline;
    /** Settings module layout, the same view as the root. */
    @NonNull public final ConstraintLayout settingsModuleView;

    /**
     * rootLayout and settingsModuleView are separate parameters, but bind() always passes the same
     * view for both.
     */
    public ArticleUiSdkSettingsModuleViewBinding(@NonNull ConstraintLayout rootLayout,
                                    @NonNull ImageView articleUiSdkBellIcon,
                                    @NonNull View articleUiSdkSettingsDivider,
                                    @NonNull RecyclerView settingsContainer,
                                    @NonNull Guideline settingsModuleEndGuideline,
                                    @NonNull TextView settingsModuleHeaderCta,
                                    @NonNull TextView settingsModuleHeaderTitle,
                                    @NonNull Guideline settingsModuleStartGuideline,
                                    @NonNull ConstraintLayout settingsModuleView) {
        this.rootLayout = rootLayout;
        this.articleUiSdkBellIcon = articleUiSdkBellIcon;
        this.articleUiSdkSettingsDivider = articleUiSdkSettingsDivider;
        this.settingsContainer = settingsContainer;
        this.settingsModuleEndGuideline = settingsModuleEndGuideline;
        this.settingsModuleHeaderCta = settingsModuleHeaderCta;
        this.settingsModuleHeaderTitle = settingsModuleHeaderTitle;
        this.settingsModuleStartGuideline = settingsModuleStartGuideline;
        this.settingsModuleView = settingsModuleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /** Inflate the view specified by {@link R.layout#article_ui_sdk_settings_module_view} and
     * generate a binding object for it.
     *
     * @param  inflater The LayoutInflater that will be passed into
     *                  {@link LayoutInflater#inflate}
     * @return A generated binding object
     */
    @NonNull
    public static ArticleUiSdkSettingsModuleViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes from the XML are not applied.
        return inflate(inflater, null, false);
    }

    /** Inflate the view specified by {@link R.layout#article_ui_sdk_settings_module_view} and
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
    public static ArticleUiSdkSettingsModuleViewBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attachToParent false means the parent only supplies layout params;
        // attaching is done below. With a null parent, LayoutInflater ignores the root's layout_
        // attributes.
        final View root = inflater.inflate(R.layout.article_ui_sdk_settings_module_view, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Bind the {@link View} specified by {@code view} and generate a binding object for it.
     *
     * @param view An already-inflated {@link android.view.View} corresponding to
     *             {@link R.layout#article_ui_sdk_settings_module_view} with which to build a binding object
     * @return A generated binding object
     */
    @NonNull
    public static ArticleUiSdkSettingsModuleViewBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so if a view is missing it still holds that view's
        // id. The message names the first absent view in this order: bell icon, divider,
        // container, end guideline, header CTA, header title, start guideline.
        int id = R.id.article_ui_sdk_bell_icon;
        ImageView articleUiSdkBellIcon = ViewBindings.findChildViewById(view, id);
        if (articleUiSdkBellIcon != null) {
            id = R.id.article_ui_sdk_settings_divider;
            // The divider is typed as a plain View, so any view class with this id satisfies the
            // lookup.
            View articleUiSdkSettingsDivider = ViewBindings.findChildViewById(view, id);
            if (articleUiSdkSettingsDivider != null) {
                id = R.id.settings_container;
                RecyclerView settingsContainer = ViewBindings.findChildViewById(view, id);
                if (settingsContainer != null) {
                    id = R.id.settings_module_end_guideline;
                    Guideline settingsModuleEndGuideline = ViewBindings.findChildViewById(view, id);
                    if (settingsModuleEndGuideline != null) {
                        id = R.id.settings_module_header_cta;
                        TextView settingsModuleHeaderCta = ViewBindings.findChildViewById(view, id);
                        if (settingsModuleHeaderCta != null) {
                            id = R.id.settings_module_header_title;
                            TextView settingsModuleHeaderTitle = ViewBindings.findChildViewById(view, id);
                            if (settingsModuleHeaderTitle != null) {
                                id = R.id.settings_module_start_guideline;
                                Guideline settingsModuleStartGuideline = ViewBindings.findChildViewById(view, id);
                                if (settingsModuleStartGuideline != null) {
                                    // view is passed for both rootLayout and settingsModuleView,
                                    // so the module view is never looked up by id. A root that is
                                    // not a ConstraintLayout throws ClassCastException, and only
                                    // after all seven children are found.
                                    return new ArticleUiSdkSettingsModuleViewBinding((ConstraintLayout) view, articleUiSdkBellIcon, articleUiSdkSettingsDivider,
                                        settingsContainer, settingsModuleEndGuideline, settingsModuleHeaderCta,
                                        settingsModuleHeaderTitle, settingsModuleStartGuideline, (ConstraintLayout) view
                                    );
                                }
                            }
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
