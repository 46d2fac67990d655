/*
 * Declares an empty open class visible only inside its module.
 */
package kotlin.a

internal open class h
