package com.yahoo.canvass.stream.data.entity.app.config

import javax.inject.Inject
import javax.inject.Singleton

/** The host app's settings for the comments SDK, one for the whole app. */
@Singleton
class ClientAppConfig @Inject constructor()
