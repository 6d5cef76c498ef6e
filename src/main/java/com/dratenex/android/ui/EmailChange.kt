/*
 * Function object that passes each email string unchanged to the view model's onEmailChange.
 */
package com.dratenex.android.ui

internal class EmailChange(private val viewModel: ShelfViewModel) : (String) -> Unit {

    override fun invoke(email: String) {
        viewModel.onEmailChange(email)
    }
}
