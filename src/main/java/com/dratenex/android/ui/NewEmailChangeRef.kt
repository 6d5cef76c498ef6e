/*
 * A one-argument callable that forwards each new-email edit to onNewEmailChange.
 */
package com.dratenex.android.ui


internal class NewEmailChangeRef(private val viewModel: ShelfViewModel) : Function1<String, Unit> {
    override fun invoke(email: String) {
        viewModel.onNewEmailChange(email)
    }

}
