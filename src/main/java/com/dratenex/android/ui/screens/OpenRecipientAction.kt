/*
 * Binds one recipient to the open-recipient callback, giving a no-argument click handler.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.Recipient

internal class OpenRecipientAction(
    private val onOpenRecipient: (Recipient) -> Unit,
    private val person: Recipient,
) : () -> Unit {
    override fun invoke() {
        onOpenRecipient(person)
    }
}
