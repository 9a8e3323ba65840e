/*
 * Shows an intro card whose title, body and buttons switch between a logged-in and a logged-out
 * text set. The shared account manager's login and logout callbacks flip isLogin and redraw the
 * card, and attaching to a window re-reads the current state. It registers with the manager in the
 * constructor and on attach, and unregisters on detach and in clear(). Taps on the two buttons go
 * to the Listener set by setListener.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;

public class IntroCardView extends FrameLayout implements
    HomerunAccountManager.AccountStateListener, View.OnClickListener {

  public interface Listener {
    void onAction0Clicked(@NonNull IntroCardView view);

    void onAction1Clicked(@NonNull IntroCardView view);
  }

  private Listener listener;

  private TextView title;
  private TextView content;
  private TextView action0;
  private TextView action1;

  /**
   * Starts false, and the constructor does not call update(), so the layout's own texts stay until
   * attach, setupForMyFollowStream or an account callback.
   */
  private boolean isLogin = false;

  public IntroCardView(@NonNull Context context) {
    super(context);

    LayoutInflater.from(context).inflate(R.layout.view_home_intro, this);

    title = findViewById(R.id.title);
    content = findViewById(R.id.content);
    action0 = findViewById(R.id.action0);
    action1 = findViewById(R.id.action1);
    action0.setOnClickListener(this);
    action1.setOnClickListener(this);

    HomerunAccountManager.getInstance().addListener(this);
  }

  /**
   * When logged in, the second button is hidden. The logged-out branch sets its text and makes it
   * visible again, so a logout after a login restores it.
   */
  private void update() {
    if (isLogin) {
      title.setText(R.string.my_follow_stream_intro_title_login);
      content.setText(R.string.my_follow_stream_intro_content_login);
      action0.setText(R.string.my_follow_stream_intro_action0_login);
      action1.setVisibility(View.GONE);
    } else {
      title.setText(R.string.my_follow_stream_intro_title_non_login);
      content.setText(R.string.my_follow_stream_intro_content_non_login);
      action0.setText(R.string.my_follow_stream_intro_action0_non_login);
      action1.setText(R.string.my_follow_stream_intro_action1_non_login);
      action1.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Unregisters from account updates and drops the listener, so any later click is ignored by
   * onClick.
   */
  public void clear() {
    HomerunAccountManager.getInstance().removeListener(this);
    listener = null;
  }

  public boolean isLogin() {
    return isLogin;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    HomerunAccountManager.getInstance().addListener(this);

    // Reads the state again on attach, because a login or logout that happens after
    // onDetachedFromWindow unregistered the view is never delivered to it.
    isLogin = HomerunAccountManager.getInstance().isUserLoggedIn();

    update();
  }

  @Override
  public void onClick(View view) {
    // Clicks before setListener or after clear() are dropped.
    if (listener == null) {
      return;
    }

    switch (view.getId()) {
      case R.id.action0:
        listener.onAction0Clicked(this);
        break;
      case R.id.action1:
        listener.onAction1Clicked(this);
        break;
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    HomerunAccountManager.getInstance().removeListener(this);
  }

  @Override
  public void onLogin(String guid) {
    isLogin = true;
    update();
  }

  @Override
  public void onLogout() {
    isLogin = false;
    update();
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Gives the same refresh as attaching, but without registering for account updates.
   */
  public void setupForMyFollowStream() {
    isLogin = HomerunAccountManager.getInstance().isUserLoggedIn();
    update();
  }
}
