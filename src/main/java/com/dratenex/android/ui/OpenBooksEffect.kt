package com.dratenex.android.ui

/** Loads the library books. */
internal fun openBooksEffect(viewModel: ShelfViewModel): suspend () -> Unit = {
    viewModel.openBooks()
}
