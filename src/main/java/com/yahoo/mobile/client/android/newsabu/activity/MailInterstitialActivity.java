/*
 * Offers a choice between the mail app and mobile web. The app button starts the app's launch
 * intent, or opens its app store page when there is none, and finishes without setting a result.
 * The web button stores false under "ShowMailInterstitial", sets RESULT_OK on this activity or on
 * its parent when embedded, and finishes. A touch that reaches the activity itself closes it on
 * release, also without a result.
 */
package com.yahoo.mobile.client.android.newsabu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.AppManager;
import com.yahoo.mobile.common.util.Yi13nUtils;

public class MailInterstitialActivity extends FragmentActivity {

    public static final String MAIL_SELECTOR_SCREEN = "hrmailselector";

    private void initButtons(){
        TextView installAppBtn = (TextView)findViewById(R.id.installAppTextView);
        TextView mobileWebBtn = (TextView)findViewById(R.id.mailMobileTextView);

        installAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppManager returns no launch intent, the store page for the same package is
                // opened instead.
                Intent mailIntent = AppManager.getInstance().getLaunchIntent(MailInterstitialActivity.this, "com.yahoo.mobile.client.android.mail");

                if(mailIntent == null){
                    AppManager.getInstance().openAppStore(MailInterstitialActivity.this, "com.yahoo.mobile.client.android.mail");
                }else {
                    startActivity(mailIntent);
                }

                logSelectMailMode("app");

                MailInterstitialActivity.this.finish();
            }
        });

        mobileWebBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedStore.getInstance().setBoolean("ShowMailInterstitial", false);

                logSelectMailMode("web");

                // When this activity runs inside a parent, the result is set on the parent, which
                // is the activity whose result reaches the caller.
                if(MailInterstitialActivity.this.getParent() == null) {
                    MailInterstitialActivity.this.setResult(RESULT_OK, new Intent());
                }else{
                    MailInterstitialActivity.this.getParent().setResult(RESULT_OK, new Intent());
                }
                MailInterstitialActivity.this.finish();
            }
        });
    }

    /**
     * Request code 400 lets the caller's onActivityResult recognise this screen. Only the web
     * button sets RESULT_OK; the other exits leave Android's default canceled result.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MailInterstitialActivity.class);
        activity.startActivityForResult(intent, 400);
    }

    private void logSelectMailMode(String type){
        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
        eventParams.addToStore("type", type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mail_interstitial_activity);
        initButtons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only ACTION_UP closes the screen, so a touch outside the buttons dismisses it once the
        // finger lifts; other actions go to the superclass.
        if(event.getAction() == MotionEvent.ACTION_UP){
            MailInterstitialActivity.this.finish();
            return true;
        }

        return super.onTouchEvent(event);
    }
}
