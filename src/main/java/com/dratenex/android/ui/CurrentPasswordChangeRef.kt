/*
 * A one-argument callable that forwards each current-password edit to onCurrentPasswordChange.
 */
package com.dratenex.android.ui


internal class CurrentPasswordChangeRef(private val viewModel: ShelfViewModel) :
        Function1<String, Unit> {
    override fun invoke(password: String) {
        viewModel.onCurrentPasswordChange(password)
    }

}
