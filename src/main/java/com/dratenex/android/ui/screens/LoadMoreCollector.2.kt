/*
 * Turns a stream of Boolean signals into load-more calls and ignores every false emission.
 */
package com.dratenex.android.ui.screens

import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) onLoadMore()
    }
}
