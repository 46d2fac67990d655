package kotlin.b

/**
 * A progression of [Int] values from first to last by step.
 */
public open class a_2(private val first: Int, private val last: Int, private val step: Int) {
    public fun a(): Int = first

    public fun b(): Int = last

    /**
     * Empty when first lies past last in the step's direction, such as 1..0 by 1 or 0..1 by -1. A
     * zero step counts as descending.
     */
    public open fun e(): Boolean = if (step > 0) first > last else first < last
}
