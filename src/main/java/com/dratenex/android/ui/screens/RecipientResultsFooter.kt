/*
 * Emits a centred note after the recipient results as lazy-list item content, saying that only
 * readers who accept private messages can be written to.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.nunito

internal class RecipientResultsFooter(
    private val colors: DratenexColors,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        Text(
            "Написать можно только читателям, которые принимают личные сообщения",
            color = colors.mutedSoft,
            style = nunito(FontWeight.Normal, 11.5f, 17.25f.sp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            textAlign = TextAlign.Center
        )
    }
}
