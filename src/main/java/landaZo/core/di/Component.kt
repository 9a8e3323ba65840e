/*
 * Declares the settings-screen injection entry point that CoreComponent inherits, so Dagger
 * generates it.
 */
package landaZo.core.di

import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.flow.settings.SettingsViewModel

internal interface Component {
    fun injectSettingsActivity(activity: BaseMvvmActivity<SettingsViewModel>)
}
