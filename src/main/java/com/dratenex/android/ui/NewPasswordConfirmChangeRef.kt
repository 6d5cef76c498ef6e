package com.dratenex.android.ui


/**
 * Passes each edit of the password confirmation to the view model.
 */
internal class NewPasswordConfirmChangeRef(private val viewModel: ShelfViewModel) :
        Function1<String, Unit> {
    override fun invoke(p1: String) {
        viewModel.onNewPasswordConfirmChange(p1)
    }

}
