/*
 * Draws the tinted search glyph as a composable lambda object, so an instance fits any no-argument
 * composable slot.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.dratenex.android.R
import com.dratenex.android.ui.theme.DratenexColors

internal class MessagesSearchIcon(private val colors: DratenexColors) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // The content description is null, so accessibility services treat the glyph as
            // decorative.
            Image(
                painterResource(R.drawable.ic_search), null,
                Modifier.size(15.dp), colorFilter = ColorFilter.tint(colors.mutedSoft)
            )
    }
}
