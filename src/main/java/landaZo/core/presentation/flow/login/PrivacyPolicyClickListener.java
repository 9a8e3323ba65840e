/*
 * Forwards a tap on the login screen's privacy-policy link to the activity's view model as
 * onPrivacyPolicyClicked. The ViewSwazzledHooks click hook is called first.
 */
package landaZo.core.presentation.flow.login;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
  public final LoginActivity loginActivity;

  public PrivacyPolicyClickListener(LoginActivity loginActivity) {
    this.loginActivity = loginActivity;
  }

  @Override
  public void onClick(View view) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
    this.loginActivity.getViewModel().onPrivacyPolicyClicked();
  }
}
