package com.yahoo.mobile.client.android.abu.common.i13n

import com.yahoo.mobile.client.android.newsabu.i13n.SpaceIdsGroup

object SpaceIdUtils {
    private const val KEY_SPACE_ID_ENTITY = "key_space_id_entity"

    @get:JvmName("spaceIdGroup")
    val spaceIdGroup: ISpaceIdsGroup by lazy { SpaceIdsGroup() }

    fun getSpaceIdGroup(): ISpaceIdsGroup = spaceIdGroup

    /**
     * The space id stored under [key]; the app's space id for any other key.
     */
    fun getSpaceId(key: String): Long = when (key) {
        KEY_SPACE_ID_ENTITY -> spaceIdGroup.spaceIdEntity
        else -> spaceIdGroup.spaceIdApp
    }
}
