/*
 * Renders the activity event at a given index of a lazy list as an EventRow, with a 1 dp divider
 * in the lineSoft color drawn above it.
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
import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.ui.components.EventRow
import com.dratenex.android.ui.theme.DratenexColors

private class FeedEventItem(
    private val items: List<ActivityEvent>,
    private val colors: DratenexColors,
    private val onOpenAuthor: (Int, String) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Skipping index 0 puts dividers only between rows, so a list of 3 events draws 2
        // dividers.
        if (index != 0) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.lineSoft)
            )
        }
        // A null authorId gives EventRow a null onAuthorClick. remember keys on all three inputs,
        // so a new FeedAuthorClick is built only when one of them changes.
        val onAuthorClick = item.authorId?.let { id ->
            remember(onOpenAuthor, id, item) { FeedAuthorClick(onOpenAuthor, id, item) }
        }
        EventRow(event = item, onAuthorClick = onAuthorClick)
    }
}
