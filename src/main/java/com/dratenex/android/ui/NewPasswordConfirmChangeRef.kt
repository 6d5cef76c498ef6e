/*
 * A one-argument callable that forwards each new-password confirmation edit to
 * onNewPasswordConfirmChange.
 */
package com.dratenex.android.ui


internal class NewPasswordConfirmChangeRef(private val viewModel: ShelfViewModel) :
        Function1<String, Unit> {
    override fun invoke(password: String) {
        viewModel.onNewPasswordConfirmChange(password)
    }

}
