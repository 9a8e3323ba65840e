package com.valsatec.article.ui.utils

class IntegerUtils {
    companion object {
        /**
         * Convert an integer into string format. Eg. 1.0K, 10.0K, 100.0K, 1.0M, 1.0B
         *
         * @param count The input number
         * @return The formatted string.
         */
        fun formatNum(count: Int): String {

            return when {
                // if number < 1000
                count < 1000 -> "" + count
                // Checks run from the largest unit down with one decimal, e.g. 1,500,000 gives
                // "1.5M". Formatting uses the default locale's separator, and negatives print
                // unchanged.
                count >= 1000000000 -> String.format("%.1f", count / 1000000000.0) + "B"
                count >= 1000000 -> String.format("%.1f", count / 1000000.0) + "M"
                count >= 1000 -> String.format("%.1f", count / 1000.0) + "K"
                else -> ""
            }

        }
    }
}
