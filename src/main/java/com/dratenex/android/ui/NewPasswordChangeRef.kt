/*
 * A one-argument callable that forwards each new-password edit to onNewPasswordChange.
 */
package com.dratenex.android.ui


internal class NewPasswordChangeRef(private val viewModel: ShelfViewModel) :
        Function1<String, Unit> {
    override fun invoke(password: String) {
        viewModel.onNewPasswordChange(password)
    }

}
