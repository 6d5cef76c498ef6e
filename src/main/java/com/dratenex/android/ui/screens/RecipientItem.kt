/*
 * Draws one recipient row: a hairline divider before every row except the first, then a
 * RecipientRow. That row is told whether a thread with this person exists and whether the person
 * is being opened. Click handlers are remembered action objects, so each recomposition reuses
 * them.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenex.android.model.Recipient
import com.dratenex.android.ui.MessagesForm
import com.dratenex.android.ui.theme.DratenexColors

class RecipientItem(
    private val items: List<Recipient>,
    private val colors: DratenexColors,
    private val form: MessagesForm,
    private val onOpenRecipient: (Recipient) -> Unit,
    private val onOpenProfile: (Int, String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val person = items[index]
            // Index 0 gets no divider, so lines appear only between adjacent rows.
            if (index != 0) Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.lineSoft)
            )
            // Any non-null result from threadWith counts as an existing thread.
            val hasThread = form.threadWith(person.id) != null
            // True only for the row whose id equals openingRecipientId.
            val opening = form.openingRecipientId == person.id
            // Keyed on both the callback and the person, so the action is rebuilt when either one
            // changes.
            val openRecipient = remember(onOpenRecipient, person) {
                OpenRecipientAction(onOpenRecipient, person)
            }
            val openProfile = remember(onOpenProfile, person) {
                OpenProfileAction(onOpenProfile, person)
            }
            RecipientRow(person, hasThread, opening, openRecipient, openProfile)
    }
}
