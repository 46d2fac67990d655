/*
 * Adds Collection.a(), returning c(0, size - 1), so an empty collection gives c(0, -1).
 */
package kotlin.a

internal open class i : h() {
    companion object {
        @JvmStatic
        public fun Collection<*>.a(): kotlin.b.c = kotlin.b.c(0, size - 1)
    }
}
