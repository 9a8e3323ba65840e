/*
 * Asks AdProvider for the ad id and throws the value away, so only the call's side effects matter.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.android.ads.AdProvider

class LoadAdIdUseCase @Inject constructor(private val adProvider: AdProvider) {

    suspend fun execute() {
        adProvider.getAdId()
    }
}
