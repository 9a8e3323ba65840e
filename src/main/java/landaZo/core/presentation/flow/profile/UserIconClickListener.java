/*
 * After the Embrace SDK click hook, reports a user-icon tap to the activity's view model, which is
 * looked up from the activity on every click.
 */
package landaZo.core.presentation.flow.profile;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class UserIconClickListener implements View.OnClickListener {
    public final ProfileActivity activity;

    public UserIconClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        activity.getViewModel().onUserIconClicked();
    }
}
