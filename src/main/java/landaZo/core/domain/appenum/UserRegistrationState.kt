package landaZo.core.domain.appenum

/** What an unregistered user may do when posting. */
enum class UserRegistrationState {
    GUEST_CAN_POST,
    GUEST_CAN_POST_WITH_NICKNAME
}
