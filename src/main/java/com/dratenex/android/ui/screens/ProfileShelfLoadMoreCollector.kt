package com.dratenex.android.ui.screens

import kotlinx.coroutines.flow.FlowCollector

// Просит следующую страницу книг полки профиля, когда поток сообщает true.
internal class ProfileShelfLoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Only true triggers loading more shelf books; false emissions are ignored.
     */
    override suspend fun emit(value: Boolean) {
        if (value) onLoadMore()
    }
}
