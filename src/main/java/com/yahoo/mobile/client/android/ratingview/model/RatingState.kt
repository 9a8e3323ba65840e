/*
 * Holds the parcelable rating data for one target: its app, target id and type, the rating's id,
 * type and count, the owner and author ids, timestamps and a cache-count timestamp. All fields are
 * var, so a state can be changed in place; only targetId and targetType must be given, with
 * applicationId defaulting to LIKE and ratingType to UNKNOW.
 */
package com.yahoo.mobile.client.android.ratingview.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RatingState(
    //原始App数据

    var applicationId: AppId? = AppId.LIKE,
    //要rating的目标id
    var targetId: String,
    var targetType: TargetType,
    //rating id
    var ratingId: String? = null,
    //目标的rating type
    var ratingType: RatingType = RatingType.UNKNOW,
    //rating的数量
    var count: Int = 0,
    //值别人的id
    var targetOwnerId: String? = null,
    //是否已停用
    var deactivated: Boolean? = false,
    //作者id
    var authorId: String? = null,
    //rating创建时间
    var createTs: String? = null,
    //rating更新时间
    var updateTs: String? = null,
    //custom字段
    var customFiled1: String? = null,
    //数量更新时间
    var cacheCountUpdateTs: Long = 0
) : Parcelable {
}
