/*
 * Classifies a comment from the types of its content parts. A single type maps directly. Text
 * paired with image, animation or link gives a combined type when the text part is non-empty.
 * Unknown type strings throw CommentTypeNotSupprotedException.
 */
package landaZo.core.domain.appenum

import java.io.Serializable
import landaZo.core.data.remote.model.ContentRemote
import landaZo.core.domain.exceptions.CommentTypeNotSupprotedException

enum class CommentType : Serializable {

    TEXT,
    TEXT_AND_IMAGE,
    TEXT_AND_ANIMATION,
    IMAGE,
    ANIMATION,
    LINK_PREVIEW,
    TEXT_AND_LINK_PREVIEW;

    companion object {
        /**
         * Accepts only four raw strings; the combined types come from from(), never from here.
         */
        fun parse(string: String?): CommentType {
            return when (string) {
                "image" -> IMAGE
                "text" -> TEXT
                "link" -> LINK_PREVIEW
                "animation" -> ANIMATION
                else -> throw CommentTypeNotSupprotedException(string)

            }
        }

        /**
         * Checks only the first "text" part; null or empty text counts as no text.
         */
        fun hasTextContent(content: List<ContentRemote>): Boolean {
            return (content.firstOrNull {
                it.type == "text"
            }?.text?.length ?: 0) > 0

        }

        fun from(content: List<ContentRemote>): CommentType {
            val types = content.map { it.type }.toSet()
            // An empty list leaves null here, so parse throws.
            if (types.size <= 1) {
                return types.firstOrNull().let { parse(it) }
            } else {
                // Only the first two distinct types, in set order, are compared; any third type is
                // ignored.
                val pair = types.take(2)
                val type1 = pair[0]
                val type2 = pair[1]

                if (type1 == "text" && type2 == "image" || type1 == "image" && type2 == "text") {
                    return if (hasTextContent(content)) TEXT_AND_IMAGE else IMAGE
                }
                if (type1 == "text" && type2 == "animation" || type1 == "animation" && type2 == "text") {
                    return if (hasTextContent(content)) TEXT_AND_ANIMATION else ANIMATION
                }
                if (type1 == "text" && type2 == "link" || type1 == "link" && type2 == "text") {
                    return if (hasTextContent(content)) TEXT_AND_LINK_PREVIEW else LINK_PREVIEW
                }

                // Any other pair falls back to the first parseable type, so {"video","image"}
                // gives IMAGE. If neither type parses, the second exception escapes.
                return try {
                    parse(type1)
                } catch (e : CommentTypeNotSupprotedException) {
                    parse(type2)
                }
            }
        }
    }
}
