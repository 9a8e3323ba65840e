/*
 * Two thin use cases: one forwards an error event unchanged, the other asks for the spot's A/B
 * test groups with the test versions of the held config.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.ErrorEvent
import landaZo.core.domain.repository.AbTestGroupsRepository
import landaZo.core.domain.repository.AnalyticsRepository

class SendErrorEventUseCase @Inject constructor(
    private val analyticsRepository: AnalyticsRepository
) {
    suspend fun execute(postId: String, data: ErrorEvent) = analyticsRepository.sendErrorEvent(postId, data)
}

/** The A/B test groups of the spot for the configured test versions; empty when unavailable. */
class GetAbTestGroupUseCase @Inject constructor(
    private val abTestGroupsRepository: AbTestGroupsRepository,
    private val getConfigUseCase: GetConfigUseCase
) {
    /**
     * A failed request gives the same empty list as a Success with no groups, so callers cannot
     * tell the two apart.
     */
    suspend fun execute(postId: String): List<AbTestData> =
        when (val result = abTestGroupsRepository.getAbTestGroups(postId, getConfigUseCase.getExistingAbTestVersions())) {
            is LandaZoResponse.Success -> result.data
            is LandaZoResponse.Error -> emptyList()
        }
}
