/*
 * Maps an index to key's result for that index and its review; out-of-range indexes throw.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.Review

class ProfileReviewItemKey(
    private val key: (Int, Review) -> Any,
    private val items: List<Review>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
