/*
 * As an object, one shared instance serves every call site needing this default.
 */
package com.dratenex.android.ui.screens

// Default per-item lambda for lazy lists: always yields null.
object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
