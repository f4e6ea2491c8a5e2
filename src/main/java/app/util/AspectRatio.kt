/*
 * Reduces a pair of side lengths to a normalized ratio. The constructor puts the larger side
 * first, divides both sides by their greatest common divisor, and stores their float quotient.
 * Equality and hashing use only the reduced sides, so 1920x1080 and 16x9 compare equal.
 */
package app.util

@Suppress("NAME_SHADOWING")
class AspectRatio(_a: Int, _b: Int) {
    private val width: Int

    private val height: Int

    private val ratio: Float

    /**
     * Euclidean greatest common divisor
     *
     * @param a
     * @param b
     * @return
     */
    private fun gcd(a: Int, b: Int): Int {
        var a = a
        var b = b
        while (b != 0) {
            val t = a % b
            a = b
            b = t
        }
        return a
    }

    fun describe(): String {
        return String.format("%d:%d, %.2f", width, height, ratio)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AspectRatio) {
            return false
        }
        return this.width == other.width
                && this.height == other.height
    }

    override fun hashCode(): Int {
        val prime = 32713
        return width * prime + height
    }

    override fun toString(): String {
        return String.format("%d:%d", width, height)
    }

    init {
        var a = _a
        var b = _b

        // Putting the larger side first means (1080, 1920) and (1920, 1080) give the same result,
        // and the ratio is at least 1 for positive input.
        if (a < b) {
            val t = a
            a = b
            b = t
        }

        if (a == 0) {
            width = 0
            if (b == 0) {
                height = 0
                ratio = Float.POSITIVE_INFINITY
            } else {
                height = 1
                ratio = 0f
            }
        } else {
            if (b == 0) {
                width = 1
                height = 0
                ratio = Float.POSITIVE_INFINITY
            } else {
                // The ratio comes from the unreduced sides. For 1920 and 1080 it is 1.78, and gcd
                // 120 reduces the sides to 16:9.
                ratio = a.toFloat() / b.toFloat()
                val g = gcd(a, b)
                width = a / g
                height = b / g
            }
        }
    }
}
