/*
 * Wraps the view model's startReading as an (Int) -> Unit callback object.
 */
package com.dratenex.android.ui

internal class StartReadingFunction(private val viewModel: ShelfViewModel) : Function1<Int, Unit> {
    override fun invoke(id: Int) {
        viewModel.startReading(id)
    }
}
