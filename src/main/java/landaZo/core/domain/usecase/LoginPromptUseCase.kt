/*
 * Passes on LandaZoSdkManager's flag for whether guests see a login prompt. The call does not
 * suspend and adds no logic.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.LandaZoSdkManager

class LoginPromptUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager
) {
    fun shouldDisplayLoginPromptForGuests() = sdkManager.shouldDisplayLoginPromptForGuests()
}
