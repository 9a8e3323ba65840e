package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

/**
 * Account info response call back.
 */
public interface OnAccountInfoResponseListener {

    /**
     * When the data has been successfully fetched from the server.
     *
     * @param items the nav menu items.
     */
    void onSuccess(List<NavigationMenuParser> items);

    /**
     * When there has been an error while making the account info request.
     *
     * @param errorCode the error code
     */
    void onError(int errorCode);
}
