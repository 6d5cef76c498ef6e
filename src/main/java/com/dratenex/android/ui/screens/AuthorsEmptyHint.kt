/*
 * Renders a centered, full-width hint inviting readers to request a missing author, used as one
 * lazy-list item.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.DratenexType

@Composable
internal fun LazyItemScope.SearchingItem(colors: DratenexColors) {
        // The color comes from the injected palette and the text style from the shared type scale;
        // the scope receiver is unused.
        Text("Нет нужного автора? Напишите нам — добавим в каталог", modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp), color = colors.mutedSoft, textAlign = TextAlign.Center, style = DratenexType.bodySmall)
}
