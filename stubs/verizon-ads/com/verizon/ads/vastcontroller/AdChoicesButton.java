// Stand-in for com.verizon.ads.vastcontroller.AdChoicesButton (Verizon Ads SDK's AdChoices icon of a VAST video; not served): a plain image view.
package com.verizon.ads.vastcontroller;

import android.content.Context;
import android.widget.ImageView;

public class AdChoicesButton extends ImageView {
    public AdChoicesButton(Context context) {
        super(context);
    }
}
