package com.valsatec.android.module.relatedstories.ui.enums

/** Kind of a related story, read from the stream item's content type. */
enum class RelatedStoryType { STORY, VIDEO, OFFNET, WEBPAGE, SLIDE_SHOW }
