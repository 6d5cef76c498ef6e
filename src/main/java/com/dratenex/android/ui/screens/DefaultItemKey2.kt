/*
 * A singleton, so every call site reuses the same null-returning function instance.
 */
package com.dratenex.android.ui.screens

// Default per-item lambda for lazy lists: always yields null.
object DefaultItemKey2 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
