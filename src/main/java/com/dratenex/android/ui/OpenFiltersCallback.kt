package com.dratenex.android.ui

/** Opens the library filters. */
internal fun openFiltersCallback(viewModel: ShelfViewModel): () -> Unit = viewModel::openFilters
