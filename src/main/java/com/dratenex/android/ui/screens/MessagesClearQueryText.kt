/*
 * Renders a tappable ✕ that calls the supplied clear callback, as a composable lambda object for a
 * no-argument slot.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.dratenex.android.ui.MessagesForm
import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.nunito

internal class MessagesClearQueryText(
    private val form: MessagesForm,
    private val colors: DratenexColors,
    private val onClearQuery: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // Shown only while the form reports search mode; otherwise this composable emits
            // nothing and there is nothing to tap.
            if (form.isSearchMode) {
                Text(
                    "✕", color = colors.mutedSoft,
                    style = nunito(FontWeight.Normal, 15f),
                    modifier = Modifier.clickable(onClick = onClearQuery)
                )
            }
    }
}
