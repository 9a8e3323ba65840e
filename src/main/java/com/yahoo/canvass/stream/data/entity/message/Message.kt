package com.yahoo.canvass.stream.data.entity.message

/**
 * One comment of a stream as the comments server sends it. vote is the signed-in user's own vote:
 * "UP", "DOWN", "NONE" or empty.
 */
class Message {
    var messageId: String = ""
    var contextId: String? = null
    var namespace: String? = null
    var details: Details? = null
    var meta: Meta? = null
    var reactionStats: ReactionStats = ReactionStats()
    var vote: String? = null

    /** Set on an unposted message while the user is deleting it. */
    var isDeleting: Boolean = false
}

/**
 * Who wrote a message, when, and which message it replies to (null for a top-level comment).
 */
class Meta {
    var author: Author? = null
    var createdAt: Long = 0
    var parentId: String? = null

    /** The ranking algorithm the server placed the message with, when it says. */
    var scoreAlgo: String? = null
}

data class Author(
    var id: String? = null,
    var nickname: String? = null,
    var profileImage: ProfileImage? = null
) {
    /** The name the screens show for the author. */
    val displayName: String?
        get() = nickname
}

class ProfileImage {
    var uri: String? = null
}

class ReactionStats {
    var upVoteCount: Int = 0
    var downVoteCount: Int = 0
    var replyCount: Int = 0
}
