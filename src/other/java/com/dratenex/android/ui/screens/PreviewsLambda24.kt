/*
 * Previews FollowsScreen on the Following tab, where nested copy calls change only follows.tab and
 * keep the rest of previewState.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.model.FollowsTab

/**
 * Every handler is a no-op, and the two-argument one ignores both values.
 */
internal val PreviewsLambda24: @Composable () -> Unit = {
    val state =
        previewState.copy(
            follows =
                previewState.follows.copy(
                    tab = FollowsTab.Following,
                ),
        )
    FollowsScreen(
        state,
        {},
        {},
        {},
        {},
        { _, _ -> },
        {},
    )
}
