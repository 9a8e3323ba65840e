/*
 * Wire sort order for conversation reads. Each constant serializes as its lowercase name.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.common.sort.LandaZoSortOption

enum class OWConversationSortOption(val value: String) {
    @SerializedName("best") BEST("best"),
    @SerializedName("newest") NEWEST("newest"),
    @SerializedName("oldest") OLDEST("oldest");

    companion object {
        /**
         * The exhaustive when maps each public option one to one.
         */
        fun getSortOption(option: LandaZoSortOption): OWConversationSortOption = when (option) {
            LandaZoSortOption.BEST -> BEST
            LandaZoSortOption.NEWEST -> NEWEST
            LandaZoSortOption.OLDEST -> OLDEST
        }
    }
}
