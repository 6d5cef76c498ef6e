package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.ui.components.EventRow
import com.dratenex.android.ui.theme.DratenexColors

class ProfileActivityItemContent(
    private val items: List<ActivityEvent>,
    private val colors: DratenexColors,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Index comes from the list's own count, so items must not shrink between counting and
        // drawing.
        val event = items[index]
        // A 1 dp divider goes above every row but the first, so three events get two dividers and
        // one event gets none.
        if (index != 0) {
            Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft), composer, 0)
        }
        // The event row is always drawn with false and null, whatever the index.
        EventRow(event, false, null, composer, 48, 4)
    }
}
