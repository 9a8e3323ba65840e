package landaZo.core.utils

import android.content.res.ColorStateList
import android.widget.ProgressBar

/** Tints a spinner in the spot's brand colour. */
internal fun changeProgressColorDynamically(progressBar: ProgressBar, color: Int) {
    progressBar.indeterminateTintList = ColorStateList.valueOf(color)
}
