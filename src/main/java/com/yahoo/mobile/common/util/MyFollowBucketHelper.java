/*
 * Supplies the MyFollow stream "bucket" name and extra weighting parameters for outgoing requests,
 * read from the remote ConfigManager when useRemoteConfig is true and otherwise from the
 * "my_follow_stream_bucket" SharedPreferences. When the flag is false, a sidebar menu item opens a
 * setting dialog that edits those preferences. Saving a change there writes both keys and forces a
 * category refresh, whose result is only logged by fetchCallback. The default bucket name and
 * extra-parameter string are repeated as literals in the readers, the dialog's initial values, its
 * hints and its reset button, so changing a default means changing each copy.
 */
package com.yahoo.mobile.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.yahoo.infohub.R;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.sidebar.SideBarGroup;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyFollowBucketHelper {
    /**
     * Every reader and the menu code branch on this flag: true means values come from
     * ConfigManager, false means the local preferences and the debug menu item are used.
     */
    public static final boolean useRemoteConfig = HomerunApplication.isHK() || true; //Disable the bucket setting for now

    /**
     * Add sub menu item to the  menu.
     * @param menu The menu to add
     */
    public static void addBucketSetting(Menu menu) {
        if (!useRemoteConfig) {
            // Added in the feature group at that group's order, with the fixed id that
            // openSettingDialog matches on.
            MenuItem configBucket = menu.add(
                    SideBarGroup.SIDEBAR_GROUP_FEATURE.getGroupId(),
                    R.id.menu_item_section_my_follow_stream_bucket,
                    SideBarGroup.SIDEBAR_GROUP_FEATURE.getOrder(),
                    "MyFollow Bucket");
            configBucket.setIcon(R.drawable.sidebar_settings);
            configBucket.setCheckable(false);
        }
    }

    /**
     * Check if the menu item should be handled and open the bucket setting when needed.
     * @param menuItemId The menu item ID for opening the setting dialog
     * @param fragmentManager The {@link FragmentManager} used to show the dialog
     * @return {@code true} if this menu item should be handled
     */
    public static boolean openSettingDialog(@IdRes int menuItemId, FragmentManager fragmentManager) {
        // Returns true whenever the flag is off and the id matches, even if showing the dialog
        // throws, so the caller treats the item as consumed.
        if (!useRemoteConfig && menuItemId == R.id.menu_item_section_my_follow_stream_bucket) {
            try {
                new MyFollowStreamBucketSettingDialogFragment().show(fragmentManager, "MyFollowBucketHelper");
            } catch (Exception e) {
                NewsLog.e("MyFollowBucketHelper", "Unable to open settings", e);
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Called to add the bucket name to its request params.
     * @param context The {@link Context} of current component
     * @param params The params list to put the bucket params
     * @return The bucket name
     */
    @Deprecated
    public static String putBucketParams(Context context, List<NameValuePair> params) {
        // The literal default only matters on the preferences path; the ConfigManager path
        // replaces it with whatever the current config returns, which may be null or empty.
        String bucketName = "myfollow501";
        if (useRemoteConfig) {
            ConfigManager configManager = ConfigManager.getInstance(context);
            bucketName = configManager.getCurrentConfig().getBucketName();
        } else {
            SharedPreferences prefs = context.getSharedPreferences("my_follow_stream_bucket", Context.MODE_PRIVATE);
            bucketName = prefs.getString("bucket_name", bucketName);
        }
        NewsLog.d("MyFollowBucketHelper", "bucket: " + bucketName);


        // A null or empty name adds no "bucket" entry but is still returned to the caller.
        if (StringUtils.isNotEmpty(bucketName)) {
            // Appended to the list, so calling this twice on one list produces two "bucket"
            // entries.
            params.add(new NameValuePair("bucket", bucketName));
        }

        return bucketName;
    }

    public static void putExtraParams(Context context, List<NameValuePair> params) {
        String extraParams = "";
        if (useRemoteConfig) {
            ConfigManager configManager = ConfigManager.getInstance(context);
            extraParams = configManager.getExtraParam();
        } else {
            SharedPreferences prefs = context.getSharedPreferences("my_follow_stream_bucket", Context.MODE_PRIVATE);
            // The preference default is three weights separated by "&".
            extraParams = prefs.getString("extra_params", "wgt_fresh=0.4&wgt_cmmt=0.4&wgt_ns=0.3");
        }
        if (extraParams != null && !"".equals(extraParams)) {
            // The default string splits into three pairs, each added as its own name-value pair,
            // e.g. "wgt_fresh" with "0.4"; values are added as-is with no decoding.
            String[] pairs = extraParams.split("&");
            for (String pair : pairs) {
                String[] params_kv = pair.split("=");
                // Pairs that do not split into exactly two parts are dropped, e.g. "a=b=c" (three
                // parts), "flag" (one part) and "a=" (String.split drops the trailing empty part,
                // leaving one).
                if (params_kv.length == 2) {
                    NewsLog.d("MyFollowBucketHelper", "Add bucket param '" + params_kv[0] + "', '" + params_kv[1] + "'");
                    params.add(new NameValuePair(params_kv[0], params_kv[1]));
                }
            }
        }
    }

    /**
     * Same lookup as the deprecated List overload, but put replaces any existing "bucket" key
     * instead of adding a second entry.
     */
    public static String putBucketParams(Context context, Map<String, String> params) {
        String bucketName = "myfollow501";
        if (useRemoteConfig) {
            ConfigManager configManager = ConfigManager.getInstance(context);
            bucketName = configManager.getCurrentConfig().getBucketName();
        } else {
            SharedPreferences prefs = context.getSharedPreferences("my_follow_stream_bucket", Context.MODE_PRIVATE);
            bucketName = prefs.getString("bucket_name", bucketName);
        }
        NewsLog.d("MyFollowBucketHelper", "bucket: " + bucketName);

        if (StringUtils.isNotEmpty(bucketName)) {
            params.put("bucket", bucketName);
        }

        return bucketName;
    }

    /**
     * Logs the outcome of the category refresh started when the dialog saves new values; codes 0,
     * 2 and 1 map to names and any other code is logged as its number in parentheses.
     */
    public static NewsCategoryManager.FetchCallback fetchCallback = new NewsCategoryManager.FetchCallback() {
        @Override
        public void onGet(ArrayList<Category> newsCategories, int result) {
            String resultStr;
            switch (result) {
                case 0:
                    resultStr = "success";
                    break;
                case 2:
                    resultStr = "done";
                    break;
                case 1:
                    resultStr = "error";
                    break;
                default:
                    resultStr = "(" + result + ")";
            }
            NewsLog.d("MyFollowBucketHelper", "Refresh category list: " + (newsCategories == null ? (resultStr + ", null") : (resultStr + ", size: " + newsCategories.size())));
        }
    };

    /**
     * A {@link DialogFragment} for MyFollow stream bucket settings.
     **/
    public static class MyFollowStreamBucketSettingDialogFragment extends DialogFragment {
        /**
         * The dialog fields are filled in onCreateView and read again in onDismiss, which compares
         * the edited text with the values loaded at creation.
         */
        public SharedPreferences prefs;

        public String bucketName;
        public String extraParams;
        public boolean cancelled = false;

        public EditText bucketNameInput;
        public EditText extraParamsInput;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setTitle("MyFollowStream Bucket");
            // Touching outside no longer dismisses the dialog; this matters because onDismiss
            // saves on any dismissal that is not via the Cancel button.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final Context context = inflater.getContext();
            // The dialog reads and writes the same preference file and keys that putBucketParams
            // and putExtraParams read when the flag is off.
            prefs = context.getSharedPreferences("my_follow_stream_bucket", Context.MODE_PRIVATE);
            bucketName = prefs.getString("bucket_name", "myfollow501");
            extraParams = prefs.getString("extra_params", "wgt_fresh=0.4&wgt_cmmt=0.4&wgt_ns=0.3");

            // The 16dp padding is converted to pixels for the current screen density.
            int padding = DisplayUtils.toPixels(context, 16.0F);
            LinearLayout vg = new LinearLayout(context);
            vg.setPadding(padding, padding, padding, padding);
            vg.setOrientation(LinearLayout.VERTICAL);
            TextView configInfo = new TextView(context);
            configInfo.setText("APP_ID_PLACEHOLDER(production)\n");
            configInfo.setTextColor(Color.BLACK);
            configInfo.setGravity(Gravity.CENTER);
            vg.addView(configInfo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView bucketNameLabel = new TextView(context);
            bucketNameLabel.setText("Bucket Name");
            vg.addView(bucketNameLabel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bucketNameInput= new EditText(context);
            bucketNameInput.setSingleLine(true);
            bucketNameInput.setHint("myfollow501");
            bucketNameInput.setText(bucketName);
            vg.addView(bucketNameInput, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView extraParamsLabel = new TextView(context);
            extraParamsLabel.setText("\n\nExtra Params");
            vg.addView(extraParamsLabel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            extraParamsInput= new EditText(context);
            extraParamsInput.setSingleLine(true);
            extraParamsInput.setHint("wgt_fresh=0.4&wgt_cmmt=0.4&wgt_ns=0.3");
            extraParamsInput.setText(extraParams);
            vg.addView(extraParamsInput, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Button btnUseDefault = new Button(context);
            btnUseDefault.setText("Fill with default values");
            btnUseDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only fills the fields; nothing is saved until the dialog is dismissed.
                    bucketNameInput.setText("myfollow501");
                    extraParamsInput.setText("wgt_fresh=0.4&wgt_cmmt=0.4&wgt_ns=0.3");
                }
            });
            vg.addView(btnUseDefault, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Button bntCancel = new Button(context);
            bntCancel.setText("Cancel");
            bntCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be set before dismiss, because dismiss leads to onDismiss, which checks
                    // this flag.
                    cancelled = true;
                    dismiss();
                }
            });
            vg.addView(bntCancel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return vg;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Context context = getContext();
            // Any dismissal other than the Cancel button, such as the back key, goes through the
            // save branch.
            if (cancelled) {
                Toast.makeText(context, "CANCEL", Toast.LENGTH_SHORT).show();
            } else {
                String newBucketName = bucketNameInput.getText().toString();
                String newExtraParams = extraParamsInput.getText().toString();
                // Both fields are compared against the values loaded in onCreateView, so restoring
                // the original text counts as no change.
                if (newBucketName.equals(bucketName) && newExtraParams.equals(extraParams)) {
                    Toast.makeText(context, "NOTHING CHANGED", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "SAVE: " + newBucketName + ", " + newExtraParams, Toast.LENGTH_LONG).show();
                    // apply writes asynchronously; the category refresh below runs right after and
                    // forces a reload, passing fetchCallback to log the result.
                    prefs.edit()
                            .putString("bucket_name", newBucketName)
                            .putString("extra_params", newExtraParams)
                            .apply();
                    NewsCategoryManager.getInstance(context).fetchCategories(true, fetchCallback);
                }
            }
            // The superclass call runs after the save logic so the fragment is torn down only once
            // the inputs have been read.
            super.onDismiss(dialog);
        }
    }
}
