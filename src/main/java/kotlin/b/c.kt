/*
 * Defines c, an Int range with step 1 built on a_2, with its own equality, hashing and text form.
 */
package kotlin.b

/**
 * A range of [Int] elements.
 */
public class c(start: Int, endInclusive: Int) : a_2(start, endInclusive, 1) {
    public companion object {
        private val c = kotlin.b.c(1, 0)

        public fun a(): kotlin.b.c = c
    }

    public fun f() = a()

    public fun g() = b()

    public override fun e() = a() > b()

    /**
     * All ranges for which e() holds are equal to each other and hash to -1. Other ranges compare
     * by a() and b(); c(2, 5) hashes to 31*2+5 = 67.
     */
    override fun equals(other: Any?) = other is c && (e() && other.e() || a() == other.a() && b() == other.b())

    override fun hashCode() = if (e()) -1 else (31 * a() + b()) 

    override fun toString() = "${a()}..${b()}"
}
