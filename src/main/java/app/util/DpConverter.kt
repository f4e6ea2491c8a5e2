/*
 * Converts pixels to dp using the system display density, dropping any fraction.
 */
package app.util

import android.content.res.Resources

object DpConverter {
    fun pxToDp(px: Int): Float {
        val dp = px / Resources.getSystem().displayMetrics.density
        return dp.toInt().toFloat()
    }
}
