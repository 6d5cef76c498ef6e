/*
 * Binds one recipient to the profile callback, which receives only its id and user name.
 */
package com.dratenex.android.ui.screens

import com.dratenex.android.model.Recipient

internal class OpenProfileAction(
    private val onOpenProfile: (Int, String) -> Unit,
    private val person: Recipient,
) : () -> Unit {
    override fun invoke() {
        onOpenProfile(person.id, person.userName)
    }
}
