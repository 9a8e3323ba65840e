package landaZo.core.presentation.behavior

/**
 * Marks the host activity that shows the SDK fragments' messages; a fragment picks it up from its context.
 */
interface MessageBehavior
