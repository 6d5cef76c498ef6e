package com.dratenex.android.ui

/**
 * Returns whatever comingSoon returns, which must be Unit.
 */
private class ComingSoonRef(val viewModel: ShelfViewModel) : Function0<Unit> {
    override operator fun invoke() = viewModel.comingSoon()
}
