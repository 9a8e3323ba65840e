/*
 * TYPING and BLITZ pick which row of the real-time bar is visible.
 */
package landaZo.core.view.typingview

enum class RealTimeViewType { TYPING, BLITZ }

enum class TypeViewState { SHOW, HIDE }
