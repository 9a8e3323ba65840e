/*
 * Supplies fallback avatar drawables for each avatar type and caches them in an LRU of weak
 * references keyed by the type string. getFallbackDrawable returns the cached drawable while its
 * reference still holds one. Otherwise, generateDrawable loads the resource for that type and
 * stores it again. ENTITY and AD have their own drawables, and any other string, OTHER included,
 * gets the default avatar. While an entry survives, every caller receives the same Drawable
 * instance.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StringDef
import androidx.collection.LruCache
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.abu.common.R
import java.lang.ref.WeakReference
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

/**
 * Generate fallback drawable for avatar image, with caching
 */
object AvatarFallbackGenerator {
    private const val AVATAR_ICON_TEXT_LEN = 1
    const val OTHER = "other"
    const val AD = "ad"
    const val ENTITY = "entity"
    /**
     * The cache holds at most 50 types. Because the references are weak, a drawable that nobody
     * else holds may be collected, and the next request then loads it again.
     */
    private var cacheDrawables = androidx.collection.LruCache<String, WeakReference<Drawable?>>(50)

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        value = [
            OTHER,
            AD,
            ENTITY
        ]
    )
    /**
     * This annotation is kept only in source, so that lint can check that callers pass one of the
     * three constants.
     */
    annotation class DefaultAvatarType

    private fun generateDrawable(context: Context, type: String): Drawable? {
        return if (type == ENTITY) {
            ContextCompat.getDrawable(context, R.drawable.ic_entity_default).also {
                cacheDrawables.put(type, WeakReference(it))
            }
        } else if (type == AD) {
            ContextCompat.getDrawable(context, R.drawable.common_ic_ad_avatar).also {
                cacheDrawables.put(type, WeakReference(it))
            }
        } else {
            ContextCompat.getDrawable(context, R.drawable.common_ic_yahoo_avatar_default).also {
                cacheDrawables.put(type, WeakReference(it))
            }
        }
    }

    @JvmStatic
    fun getFallbackDrawable(context: Context, @DefaultAvatarType type: String): Drawable? {
        // The value is null when the type was never cached or when its drawable has been
        // collected, and either case falls through to generateDrawable.
        cacheDrawables[type]?.get().let { drawable ->
            if (drawable == null) {
                return generateDrawable(context, type)
            } else {
                return drawable
            }
        }
    }
}
