package com.mellabex.arsdk.exceptions

import com.mellabex.arsdk.__.ObjectImage
import com.mellabex.arsdk.api.ARSDKException

/**
 * If we couldn't get a texture for an object because it hasn't been fetched yet.
 *
 * @param texture - the object we couldn't find texture associated with
 */
class TextureIsNotFetchedException(texture: ObjectImage) :
        ARSDKException("Texture is not available. Unable to build Texture for object with fetched " +
                "state: ${texture.fetchedState}")
