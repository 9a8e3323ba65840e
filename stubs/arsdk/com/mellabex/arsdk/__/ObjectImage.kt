// Stand-in for the AR engine's object image (texture source) model, com.mellabex.arsdk.__.ObjectImage.
package com.mellabex.arsdk.__

import java.io.File

class ObjectImage(val url: String, val sceneType: String? = null, var fetchedState: String = "NOT_FETCHED", var pathOnDisk: File? = null)
