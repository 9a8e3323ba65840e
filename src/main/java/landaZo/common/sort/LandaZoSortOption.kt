package landaZo.common.sort

enum class LandaZoSortOption { BEST, NEWEST, OLDEST }
