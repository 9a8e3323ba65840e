/*
 * String constants naming related-stories sub-events; each value equals its own constant name.
 */
package com.valsatec.android.module.relatedstories.events

const val RELATED_STORIES_ITEM_CLICKED = "RELATED_STORIES_ITEM_CLICKED"
const val RELATED_STORIES_GO_AD_FREE_CLICKED = "RELATED_STORIES_GO_AD_FREE_CLICKED"
const val RELATED_STORIES_VIDEO_CLICKED = "RELATED_STORIES_VIDEO_CLICKED"
