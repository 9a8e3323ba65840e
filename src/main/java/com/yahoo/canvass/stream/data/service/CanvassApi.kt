package com.yahoo.canvass.stream.data.service

/** The comments server's API, built by Retrofit from the base URL (canvass.base.url). */
interface CanvassApi
