/*
 * Previews EventFiltersSheet with Reviews and Statuses passed as the selected groups.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.ui.components.EventFiltersSheet

/**
 * All three callbacks are empty lambdas, so interacting with the sheet does nothing.
 */
internal val EventFiltersSheetPreview: @Composable () -> Unit = {
    EventFiltersSheet(
        setOf(EventTypeGroup.Reviews, EventTypeGroup.Statuses),
        {},
        {},
        {},
    )
}
