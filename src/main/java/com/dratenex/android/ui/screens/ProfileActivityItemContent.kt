package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.ui.components.EventRow
import com.dratenex.android.ui.theme.LocalDratenexColors

@Composable
internal fun LazyItemScope.ProfileActivityItem(
    event: ActivityEvent,
    isLast: Boolean,
) {
        // The event row is always drawn with false and null, whatever its place.
        EventRow(event, false, null)
        // A 1 dp divider goes under every row but the last, so three events get two dividers and
        // one event gets none.
        if (!isLast) {
            Box(Modifier.fillMaxWidth().height(1.dp).background(LocalDratenexColors.current.lineSoft))
        }
}
