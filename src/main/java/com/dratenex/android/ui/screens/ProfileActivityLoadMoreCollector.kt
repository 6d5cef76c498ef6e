package com.dratenex.android.ui.screens

import kotlinx.coroutines.flow.FlowCollector

// Просит следующую страницу событий профиля, когда поток сообщает true.
internal class ProfileActivityLoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Only true triggers loading more; false emissions are ignored, so repeated false values never
     * call onLoadMore.
     */
    override suspend fun emit(value: Boolean) {
        if (value) onLoadMore()
    }
}
