package landaZo.core.presentation.flow.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.presentation.base.BaseMvvmActivity

/** A commenter's profile screen. */
internal class ProfileActivity :
    BaseMvvmActivity<ProfileViewModel>(R.layout.landazo_core_activity_profile) {

    override val viewModel: ProfileViewModel
        get() = ViewModelProvider(this, viewModelFactory)[ProfileViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        LandaZoSdkManager.getInstance().coreComponent?.injectProfileActivity(this)
        super.onCreate(savedInstanceState)
        viewModel.setupPostId(postId ?: "default")
    }
}
