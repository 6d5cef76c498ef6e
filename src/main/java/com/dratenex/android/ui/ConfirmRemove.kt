package com.dratenex.android.ui

/**
 * Confirming is forwarded as is; which item gets removed is held by the view model.
 */
internal class ConfirmRemove(private val viewModel: ShelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.confirmRemove()
}
