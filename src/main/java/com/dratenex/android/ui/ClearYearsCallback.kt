package com.dratenex.android.ui

/** Clears the year filter callback. */
internal fun clearYearsCallback(viewModel: ShelfViewModel): () -> Unit = viewModel::clearYears
