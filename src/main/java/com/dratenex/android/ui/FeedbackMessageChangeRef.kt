/*
 * Function object that hands each feedback message edit to the view model.
 */
package com.dratenex.android.ui

internal class FeedbackMessageChangeRef(private val viewModel: ShelfViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.onFeedbackMessageChange(message)
    }
}
