package com.dratenex.android.ui.screens

import kotlinx.coroutines.flow.FlowCollector

// Просит следующую страницу отзывов профиля, когда поток сообщает true.
internal class ProfileReviewsLoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Only true triggers loading more reviews; false emissions are ignored.
     */
    override suspend fun emit(value: Boolean) {
        if (value) onLoadMore()
    }
}
