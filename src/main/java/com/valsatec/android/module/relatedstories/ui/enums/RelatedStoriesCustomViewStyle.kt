package com.valsatec.android.module.relatedstories.ui.enums

/** Keys of the custom view style map of the related stories module. */
enum class RelatedStoriesCustomViewStyle { VIEW_BACKGROUND_COLOR, VIEW_HEADER_ICON_COLOR }
