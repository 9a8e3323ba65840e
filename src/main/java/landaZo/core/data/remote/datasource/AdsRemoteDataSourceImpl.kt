/*
 * Fetches ad configuration and A/B test groups for a post and returns each as a LandaZoResponse
 * instead of throwing. Any exception is logged and turned into an error result by
 * debugHandlingException.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.common.exceptions.SPServerErrorException
import landaZo.core.data.api.service.AdService
import landaZo.core.data.remote.AdRemoteMapper
import landaZo.core.data.remote.model.AdConfigRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.data.source.ads.AdsRemoteDataSource
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AdConfig

internal class AdsRemoteDataSourceImpl @Inject constructor(private val adService: AdService) : AdsRemoteDataSource {
    override suspend fun getAdConfigData(postId: String): LandaZoResponse<AdConfig> = try {
        val result = adService.getAdsConfig(postId, AdConfigRequest()).await()
        val body = result.body()
        // A successful status with a null body still counts as a server error, carrying the status
        // code, message and error body.
        if (result.isSuccessful && body != null) LandaZoResponse.Success(AdRemoteMapper.AdConfigMapper.toDomain(body))
        else LandaZoResponse.Error(SPServerErrorException(result.code(), result.message(), result.errorBody()))
    } catch (e: Exception) {
        debugHandlingException(e)
    }
}

internal class AbTestGroupsRemoteDataSourceImpl @Inject constructor(private val adService: AdService) : AbTestGroupContract.Remote {
    override suspend fun getAbTestGroupData(postId: String): LandaZoResponse<List<AbTestData>> = try {
        // The body is mapped directly. Any exception from the call or from the mapping ends in the
        // catch below.
        LandaZoResponse.Success(AdRemoteMapper.AbDataMapper.toDomain(adService.getAbTestGroups(postId).await()))
    } catch (e: Exception) {
        debugHandlingException(e)
    }
}
