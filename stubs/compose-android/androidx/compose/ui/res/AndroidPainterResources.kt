// Stand-in for Compose's Android painterResource(id): no Android drawable renderer on the desktop jars, so a drawable becomes its solid colour.
package androidx.compose.ui.res

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

@Composable
fun painterResource(id: Int): Painter {
    val context = LocalContext.current
    return remember(id) {
        val color = when (val drawable = ContextCompat.getDrawable(context, id)) {
            is ColorDrawable -> drawable.color
            is GradientDrawable -> drawable.color?.defaultColor ?: 0
            else -> 0
        }
        ColorPainter(Color(color))
    }
}
