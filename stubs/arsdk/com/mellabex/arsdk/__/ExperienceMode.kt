// Stand-in for the AR engine's experience modes: place an object with the back camera, or a face effect with the back or front camera.
package com.mellabex.arsdk.__

enum class ExperienceMode { BACK_PLACE, BACK_FACE, FRONT_FACE }
