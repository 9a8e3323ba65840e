/*
 * These are the option values that InitConfig and LaunchConfig take for environment, orientation,
 * product, sorting and read-only mode.
 */
package com.yahoo.android.comments.api.enums

enum class Environment { PRODUCTION, STAGING }

enum class Orientation { LANDSCAPE_ENABLED, LANDSCAPE_DISABLED }

enum class ProductType { Yahoo, Aol }

enum class SortType { SORT_BEST, SORT_NEWEST, SORT_OLDEST }

enum class ReadOnlyMode { Enable, Disable, Default }
