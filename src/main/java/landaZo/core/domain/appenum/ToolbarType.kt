package landaZo.core.domain.appenum

/** Whether an SDK screen shows its toolbar. */
enum class ToolbarType {
    DEFAULT,
    NONE
}
