package com.mellabex.arsdk.exceptions

import com.mellabex.arsdk.__.ObjectImage
import com.mellabex.arsdk.api.ARSDKException

/**
 * If the object image type is not supported.
 *
 * @param texture - the object whose texture type is not supported
 */
class UnsupportedTextureTypeException(texture: ObjectImage) :
        ARSDKException("Unsupported texture asset type. Unable to build Texture for object with " +
                "scene type: ${texture.sceneType}")
