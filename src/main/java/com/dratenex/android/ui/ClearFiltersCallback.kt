package com.dratenex.android.ui

/** Clears all library filters callback. */
internal fun clearFiltersCallback(viewModel: ShelfViewModel): () -> Unit = viewModel::clearFilters
