package landaZo.core.android.preferences

/** Values of the running SDK session shared across the graph. */
object LocalPreferences {
    @get:JvmName("currentSpotId")
    var spotId: String = ""

    fun getSpotId(): String = spotId
}
