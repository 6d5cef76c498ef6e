/*
 * Maps an index to key's result for that index and its activity event; out-of-range indexes throw.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.ActivityEvent

class ProfileActivityItemKey(
    private val key: (Int, ActivityEvent) -> Any,
    private val items: List<ActivityEvent>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
