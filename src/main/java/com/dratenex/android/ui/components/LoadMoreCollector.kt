package com.dratenex.android.ui.components

import kotlinx.coroutines.flow.FlowCollector

/** Asks for the next page whenever the collected flow reports true. */
internal class LoadMoreCollector<T>(private val onLoadMore: () -> Unit) : FlowCollector<Boolean> {

    /**
     * A false value does nothing, so the next page is only requested when the flow reports true.
     */
    override suspend fun emit(value: Boolean) {
        if (value) onLoadMore()
    }

}
