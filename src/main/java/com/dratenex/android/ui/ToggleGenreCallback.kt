package com.dratenex.android.ui

/** Genre filter toggle callback. */
internal fun toggleGenreCallback(viewModel: ShelfViewModel): (Int) -> Unit = viewModel::toggleGenre
