package landaZo.core.view.rankview

import landaZo.core.domain.model.config.VoteType

/** How comments are voted on: the vote style and which directions are turned off. */
data class VotingData(
    val voteType: VoteType,
    val disableVoteDown: Boolean,
    val disableVoteUp: Boolean
)
