package com.dratenex.android.ui

/** Library search query callback. */
internal fun booksQueryCallback(viewModel: ShelfViewModel): (String) -> Unit = viewModel::onBooksQueryChange
