package com.dratenex.android.ui.screens

private class FeedItemType(private val items: List<Any?>) : (Int) -> Any? {
    // Only reads the item; no content type is assigned.
    override fun invoke(index: Int): Any? {
        // Throws for an out-of-range index, but every item gets a null type.
        items[index]
        return null
    }
}
