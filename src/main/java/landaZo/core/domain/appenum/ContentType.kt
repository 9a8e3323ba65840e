/*
 * Maps a server content-type string to one of four content kinds. Any other string, including
 * null, throws ContentTypeNotSupportedException.
 */
package landaZo.core.domain.appenum

import java.io.Serializable
import landaZo.core.domain.exceptions.ContentTypeNotSupportedException

enum class ContentType : Serializable {

    TEXT,
    IMAGE,
    ANIMATION,
    /**
     * The server string "link" maps to this value.
     */
    PREVIEW_LINK;

    companion object {
        fun getContentType(serverContentType: String?): ContentType = when (serverContentType) {
            "text"      -> TEXT
            "image"     -> IMAGE
            "animation" -> ANIMATION
            "link"      -> PREVIEW_LINK
            else        -> throw ContentTypeNotSupportedException(serverContentType)
        }
    }
}
