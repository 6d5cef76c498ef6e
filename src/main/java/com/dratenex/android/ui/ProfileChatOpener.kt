/*
 * Callable wrapper that forwards each invocation to the view model's openProfileChat.
 */
package com.dratenex.android.ui

internal class ProfileChatOpener(
    private val viewModel: ShelfViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.openProfileChat()
}
