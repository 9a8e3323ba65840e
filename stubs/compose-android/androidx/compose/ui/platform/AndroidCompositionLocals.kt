// Stand-in for Compose's Android-only LocalContext (androidx.compose.ui:ui Android); the desktop jars lack it.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
