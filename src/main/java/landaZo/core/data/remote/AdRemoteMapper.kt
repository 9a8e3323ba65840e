/*
 * Converts remote ad and A/B-test response models into domain models, with one nested mapper per
 * type. AdConfigMapper delegates each tag to AdTagMapper, which delegates the optional size to
 * AdTagSizeMapper. AbDataMapper likewise maps each entry through AbTestGroupMapper. Nullable
 * remote fields pass through unchanged.
 */
package landaZo.core.data.remote

import landaZo.core.data.remote.model.AbDataRemote
import landaZo.core.data.remote.model.AbTestDataRemote
import landaZo.core.data.remote.model.AdConfigRemote
import landaZo.core.data.remote.model.AdTagRemote
import landaZo.core.data.remote.model.AdTagSizeRemote
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AdConfig
import landaZo.core.domain.model.AdTag
import landaZo.core.domain.model.AdTagSize

internal object AdRemoteMapper {

    object AdConfigMapper {
        /**
         * The timestamp is the local clock at the moment of mapping, not a value from the server,
         * so mapping the same response twice gives different timeStamp values.
         */
        fun toDomain(adConfigRemote: AdConfigRemote): AdConfig =
            AdConfig(
                geo = adConfigRemote.geo,
                monetizationId = adConfigRemote.monetizationId,
                success = adConfigRemote.success,
                tags = adConfigRemote.tags?.map { AdTagMapper.toDomain(it) },
                timeStamp = System.currentTimeMillis()
            )
    }

    object AbDataMapper {
        /**
         * Keeps the remote order, so a response with three entries yields a three-item list in the
         * same sequence.
         */
        fun toDomain(abDataRemote: AbDataRemote): List<AbTestData> =
            abDataRemote.abData.map { AbTestGroupMapper.toDomain(it) }
    }

    object AbTestGroupMapper {
        fun toDomain(abTestGroup: AbTestDataRemote): AbTestData =
            AbTestData(testName = abTestGroup.testName, group = abTestGroup.group)
    }

    object AdTagMapper {
        fun toDomain(adTagRemote: AdTagRemote) =
            AdTag(
                code = adTagRemote.code,
                component = adTagRemote.component,
                id = adTagRemote.id,
                name = adTagRemote.name,
                server = adTagRemote.server,
                size = adTagRemote.size?.let { AdTagSizeMapper.toDomain(it) },
                type = adTagRemote.type
            )
    }

    object AdTagSizeMapper {
        fun toDomain(adTagSize: AdTagSizeRemote) =
            AdTagSize(height = adTagSize.height, width = adTagSize.width)
    }
}
