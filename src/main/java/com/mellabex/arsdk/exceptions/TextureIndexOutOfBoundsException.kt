package com.mellabex.arsdk.exceptions

import com.mellabex.arsdk.api.ARSDKException

/**
 * If the index of a Texture is out of bounds.
 *
 * @param index - texture index that is out of range
 */
class TextureIndexOutOfBoundsException(index: Int) :
        ARSDKException("Texture index $index is out of range. Unable to build Texture for object")
