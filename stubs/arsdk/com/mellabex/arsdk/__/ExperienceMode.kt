// Stand-in for the AR engine's experience modes (place an object, or a face effect).
package com.mellabex.arsdk.__

enum class ExperienceMode { PLACE, FACE }
