/*
 * Draws the thread at position index as a ThreadRow that hands that thread to onOpenThread when
 * clicked.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.ChatThread
import com.dratenex.android.ui.theme.DratenexColors

// One entry of the thread list; every entry after the first gets a thin divider above it.
@Composable
internal fun LazyItemScope.ThreadListItemContent(
    items: List<ChatThread>,
    colors: DratenexColors,
    onOpenThread: (ChatThread) -> Unit,
    index: Int
) {
    // index must be within the bounds of items, or the lookup throws IndexOutOfBoundsException.
    val thread = items[index]
    // Three threads get two dividers, at indices 1 and 2, so none is drawn at the top.
    if (index != 0) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.lineSoft)
        )
    }
    // The click lambda captures this row's thread, so the callback never needs the index.
    ThreadRow(thread) {
        onOpenThread(thread)
    }
}
