/*
 * Injects itself, gives the view model a post id (falling back to "default"), registers an
 * observer for the ad provider type and only then asks for that type to be loaded;
 * setupCurrentTestGroup writes the enum constant's name into a text view.
 */
package landaZo.core.presentation.flow.settings

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.presentation.flow.conversation.SwitchingObserver

/** The SDK's settings: shows the kind of ads the user's A/B test group gets. */
internal class SettingsActivity :
    BaseMvvmActivity<SettingsViewModel>(R.layout.landazo_core_activity_settings) {

    override val viewModel: SettingsViewModel
        get() = ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        LandaZoSdkManager.getInstance().coreComponent?.injectSettingsActivity(this)
        super.onCreate(savedInstanceState)
        viewModel.setupPostId(postId ?: "default")
        viewModel.adProviderTypeLiveData.observe(this, SwitchingObserver(this, 1))
        viewModel.loadAdProviderType()
    }

    fun setupCurrentTestGroup(adProviderType: AdProviderType) {
        // Uses the enum's declared name, so renaming a constant in AdProviderType changes what
        // this screen shows.
        findViewById<TextView>(R.id.landazo_core_settings_ad_provider).text = adProviderType.name
    }
}
