package landaZo.core.domain.usecase

/** A vote on a comment; the value is the rank sent to the server (0 takes the vote back). */
enum class RankOperation(val value: Int) {
    RANK_LIKE(1),
    RANK_DISLIKE(-1),
    RANK_LIKE_TOGGLE(0),
    RANK_DISLIKE_TOGGLE(0)
}
