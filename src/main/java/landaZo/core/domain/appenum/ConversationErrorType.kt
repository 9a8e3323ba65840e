/*
 * Sorts conversation errors into network errors and all others.
 */
package landaZo.core.domain.appenum

enum class ConversationErrorType { NETWORK_ERROR, ANOTHER_ERROR }
