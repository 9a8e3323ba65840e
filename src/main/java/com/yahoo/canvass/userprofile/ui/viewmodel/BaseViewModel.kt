package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.canvass.stream.utils.CanvassParamsProvider

/**
 * The user profile screens' view models: they ask the server in the region and language of the
 * comment screen the user came from.
 */
abstract class BaseViewModel : ViewModel() {

    val region: String?
        get() = CanvassParamsProvider.getCanvassParams()?.region

    val lang: String?
        get() = CanvassParamsProvider.getCanvassParams()?.lang
}
