/*
 * Returns the array's elements as a fixed-size list through Arrays.asList.
 */
package kotlin.a

internal object f {
    fun <T> a(array: Array<out T>): List<T> = java.util.Arrays.asList(*array)
}
