/*
 * Function object that passes each password string unchanged to the view model's onPasswordChange.
 */
package com.dratenex.android.ui

internal class PasswordChange(private val viewModel: ShelfViewModel) : (String) -> Unit {

    override fun invoke(password: String) {
        viewModel.onPasswordChange(password)
    }
}
