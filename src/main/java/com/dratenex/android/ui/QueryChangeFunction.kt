/*
 * Wraps the view model's onQueryChange as a (String) -> Unit callback object.
 */
package com.dratenex.android.ui

internal class QueryChangeFunction(private val viewModel: ShelfViewModel) : Function1<String, Unit> {
    override fun invoke(query: String) {
        viewModel.onQueryChange(query)
    }
}
