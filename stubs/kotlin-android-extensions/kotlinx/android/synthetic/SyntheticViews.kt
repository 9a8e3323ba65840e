// Stand-in for the Kotlin Android Extensions synthetic view properties (the compiler plugin isn't available): the lookups behind the per-layout files.
package kotlinx.android.synthetic

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment

/*
 * The plugin turns `import kotlinx.android.synthetic.main.<layout>.*` into properties named like the ids of that layout
 * (on Activity, Fragment and Dialog), and `import kotlinx.android.synthetic.main.<layout>.view.*` into the same properties
 * on View. Here each layout a file imports gets one small file in that package (stubs/kotlin-android-extensions/
 * kotlinx/android/synthetic/main/<layout>/...), declaring the ids the file uses, each a findViewById through these:
 *
 *   package kotlinx.android.synthetic.main.activity_ar
 *   val Activity.ar_view: ArView get() = syntheticView(R.id.ar_view)
 *
 * Like the plugin, a lookup on a Fragment goes through its view; declare the property nullable (`TextView?`) where the
 * file uses `?.` on it, then a missing view gives null.
 */
@Suppress("UNCHECKED_CAST")
fun <V : View?> Activity.syntheticView(id: Int): V = findViewById<View>(id) as V

@Suppress("UNCHECKED_CAST")
fun <V : View?> Dialog.syntheticView(id: Int): V = findViewById<View>(id) as V

@Suppress("UNCHECKED_CAST")
fun <V : View?> Fragment.syntheticView(id: Int): V = view?.findViewById<View>(id) as V

@Suppress("UNCHECKED_CAST")
fun <V : View?> View.syntheticView(id: Int): V = findViewById<View>(id) as V
