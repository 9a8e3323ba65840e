/*
 * Moderation states of a comment. The SerializedName values let Gson map server strings, and
 * getCommentStatus maps them by hand.
 */
package landaZo.core.domain.appenum

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class CommentStatus : Serializable {

    @SerializedName("blocked")
    BLOCKED,
    @SerializedName("pending")
    PENDING,
    @SerializedName("require_approval")
    REQUIRE_APPROVAL,
    @SerializedName("reject")
    REJECT,
    @SerializedName("deleted")
    DELETED,
    @SerializedName("unknown")
    UNKNOWN;

    companion object {
        fun getCommentStatus(from: String?): CommentStatus = when (from) {
            "blocked"               -> BLOCKED
            "pending"               -> PENDING
            "require_approval"      -> REQUIRE_APPROVAL
            "reject"                -> REJECT
            "deleted"               -> DELETED
            else                    -> when {
                // Other strings containing "block", such as "blocked_by_admin", still map to
                // BLOCKED. Null and anything else become UNKNOWN.
                from?.contains("block") ?: false -> BLOCKED
                else                             -> UNKNOWN
            }
        }
    }

}
