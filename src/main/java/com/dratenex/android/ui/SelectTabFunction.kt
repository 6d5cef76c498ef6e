/*
 * Wraps the view model's selectTab as a (ShelfStatus) -> Unit callback, passing the chosen status
 * on unchanged.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ShelfStatus

internal class SelectTabFunction(private val viewModel: ShelfViewModel) : Function1<ShelfStatus, Unit> {
    override fun invoke(status: ShelfStatus) {
        viewModel.selectTab(status)
    }
}
