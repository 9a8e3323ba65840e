// Stand-in for Compose's Android colorResource(id) (androidx.compose.ui:ui Android); the desktop jars lack it.
package androidx.compose.ui.res

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

@Composable
fun colorResource(@ColorRes id: Int): Color = Color(ContextCompat.getColor(LocalContext.current, id))
