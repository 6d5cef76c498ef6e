/*
 * Draws one tab as a label above a full-width bar, both styled orange when selected and in theme
 * colors otherwise, leaving the tap to the caller's callback.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun UnderlineTab(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = LocalDratenexColors.current
    // Clickable is attached to the caller's modifier, so the label and the bar together take the
    // tap.
    Column(modifier = modifier.clickable(onClick = onClick), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = if (selected) Accent.orange else colors.tabInactive, style = nunito(if (selected) FontWeight.Bold else FontWeight.SemiBold, 13f), modifier = Modifier.padding(vertical = 9.dp))
        // Selected gives a 2.5dp orange bar, unselected a 1dp bar in the line color, so the two
        // states differ in height by 1.5dp.
        Box(Modifier.fillMaxWidth().height(if (selected) 2.5.dp else 1.dp).background(if (selected) Accent.orange else colors.line))
    }
}
