/*
 * Wraps the view model's openSheet as an (Int) -> Unit callback object.
 */
package com.dratenex.android.ui

internal class OpenSheetFunction(private val viewModel: ShelfViewModel) : Function1<Int, Unit> {
    override fun invoke(id: Int) {
        viewModel.openSheet(id)
    }
}
