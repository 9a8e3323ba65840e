/*
 * Restarts the view model's periodic typing task. The old task is cancelled first so two never
 * tick together, then a new one is built with typingInterval in seconds and started.
 */
package landaZo.core.presentation.flow.comment

import java.util.concurrent.TimeUnit

import landaZo.core.domain.PeriodicTask

internal class StartTypingCommentAction(private val viewModel: CommentCreationViewModel) {
    fun run() {
        viewModel.typingTask?.cancel()
        viewModel.typingTask = PeriodicTask(
            0L,
            viewModel.typingInterval,
            TimeUnit.SECONDS
        )
        viewModel.typingTask?.start(
            onTypingTaskStart(viewModel),
            onTypingTaskTick(viewModel),
            onTypingTaskFailure(viewModel)
        )
    }
}
