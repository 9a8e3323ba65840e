// Stand-in for the Kotlin Android Extensions synthetic properties of the AR object carousel's layout (carousel_view), as CarouselViewBackPlace imports them.
package kotlinx.android.synthetic.main.carousel_view.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.mellabex.arsdk.R
import com.mellabex.arsdk.ui.views.AnimatedChevron
import kotlinx.android.synthetic.syntheticView

val View.recyclerView: RecyclerView get() = syntheticView(R.id.recyclerView)
val View.chevronDragContainer: FrameLayout get() = syntheticView(R.id.chevronDragContainer)
val View.chevron: AnimatedChevron get() = syntheticView(R.id.chevron)
val View.carousel_collapsed_button: ImageButton get() = syntheticView(R.id.carousel_collapsed_button)
