/*
 * Forwards a tap on the login screen's terms link to the activity's view model as onTermsClicked.
 * The ViewSwazzledHooks click hook is called before it.
 */
package landaZo.core.presentation.flow.login;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class TermsClickListener implements View.OnClickListener {
  public final LoginActivity loginActivity;

  public TermsClickListener(LoginActivity loginActivity) {
    this.loginActivity = loginActivity;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    this.loginActivity.getViewModel().onTermsClicked();
  }
}
