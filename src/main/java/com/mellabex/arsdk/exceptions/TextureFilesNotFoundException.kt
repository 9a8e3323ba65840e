package com.mellabex.arsdk.exceptions

import com.mellabex.arsdk.__.ObjectImage
import com.mellabex.arsdk.api.ARSDKException

/**
 * If we couldn't find any files in the texture.
 *
 * @param texture - the object that we couldn't find the texture files for
 */
class TextureFilesNotFoundException(texture: ObjectImage) :
        ARSDKException("Texture files not found. Unable to build Texture for object with fetched " +
                "state: ${texture.fetchedState}")
