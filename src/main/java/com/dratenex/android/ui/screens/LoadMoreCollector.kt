/*
 * Turns Boolean flow emissions into load-more requests, gated on which tab the form currently
 * shows.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.AuthorTab
import com.dratenex.android.ui.AuthorForm

import kotlinx.coroutines.flow.FlowCollector

// Requests more books when the flow emits true while the Books tab is shown.
private class LoadMoreCollector(
    private val form: AuthorForm,
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The tab is checked per emission, so a true seen off the Books tab is dropped, not
        // queued.
        if (value && form.tab == AuthorTab.Books) {
            onLoadMore()
        }
    }
}
