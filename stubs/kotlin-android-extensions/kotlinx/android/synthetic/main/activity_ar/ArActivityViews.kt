// Stand-in for the Kotlin Android Extensions synthetic properties of the AR screen's layout (activity_ar), as ArActivity imports them.
package kotlinx.android.synthetic.main.activity_ar

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.mellabex.arsdk.R
import com.mellabex.arsdk.ui.views.ArExperienceSceneView
import kotlinx.android.synthetic.syntheticView

val Activity.ar_activity_container: FrameLayout get() = syntheticView(R.id.ar_activity_container)
val Activity.arExperienceSceneView: ArExperienceSceneView get() = syntheticView(R.id.arExperienceSceneView)
val Activity.debug_container: LinearLayout get() = syntheticView(R.id.debug_container)
val Activity.build_info: TextView get() = syntheticView(R.id.build_info)
