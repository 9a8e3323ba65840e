/*
 * Handles a failed account info fetch for the account info screen. It logs an analytics event,
 * dismisses the progress dialog and empties the list, then picks a dialog from the error code.
 * Codes 1 and 403 get an unavailable-info message, extended with the partner name and app label
 * when the account's brand is a listed partner. Code -21 shows the invalid token dialog for the
 * account's username, -24 and 2300 report no connection, 2303 shows the airplane mode dialog, and
 * any other code gets a generic retry message.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class AccountInfoErrorRunnable implements Runnable {
    public final AccountInfoResponseHandler responseHandler;
    public final int errorCode;

    public AccountInfoErrorRunnable(@NonNull AccountInfoResponseHandler accountInfoResponseHandler, int errorCode) {
        responseHandler = accountInfoResponseHandler;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        AnalyticsLogger.getInstance().logEvent("phnx_acc_info_groups_error", null);
        AccountInfoActivity activity = responseHandler.accountInfoActivity;
        activity.safeDismissProgressDialog();
        // The list is emptied before any dialog appears, so the screen shows no entries behind the
        // error.
        activity.adapter.items.clear();
        activity.adapter.notifyDataSetChanged();

        int code = errorCode;
        switch (code) {
            case 1:
            case 403:
                String brandKey = activity.account.getUserData("brand");
                String supportedBrandKeys[] = activity.getResources().getStringArray(R.array.partner_brand_keys);
                String supportedBrandValue[] = activity.getResources().getStringArray(R.array.partner_brand_values);
                Map<String, String> supportedBrands = new HashMap<>();

                // Keys and values are paired by index, so the values array must be at least as
                // long as the keys array or this loop throws.
                for (int i = 0; i < supportedBrandKeys.length; i++) {
                    supportedBrands.put(supportedBrandKeys[i], supportedBrandValue[i]);
                }

                //if brand is unknown/null show the default message
                String accountInfoUnavailMsg = activity.getString(R.string.phoenix_account_info_not_available_message_default);
                //add more brand specific details if brand is one of the brands we expect
                if (supportedBrands.containsKey(brandKey)) {
                    // A brand missing from the account data, or not among the partner keys, keeps
                    // only the default message.
                    accountInfoUnavailMsg += (" " + activity.getString(R.string.phoenix_account_info_not_available_message_partner_extra, supportedBrands.get(brandKey), AccountUtils.getAppLabel(activity)));
                }

                PhoenixDialogs.showOkDialog(activity, accountInfoUnavailMsg, true);
                break;
            case -21:
                AccountInfoActivity accountInfoActivity = activity;
                String userName = accountInfoActivity.account.getUserData("username");
                accountInfoActivity.showInvalidTokenDialog(userName);
                break;
            case -24:
            case 2300:
                PhoenixDialogs.showOkDialog(activity, activity.getString(R.string.phoenix_no_internet_connection), true);
                break;
            case 2303:
                PhoenixDialogs.showAirplaneModeDialog(activity);
                break;
            default:
                PhoenixDialogs.showOkDialog(activity, activity.getString(R.string.phoenix_try_again_error), true);
                break;
        }
    }
}
