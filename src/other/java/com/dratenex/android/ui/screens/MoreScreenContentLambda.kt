package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.ui.ShelfState

// Runs the More screen again with the same state and callbacks.
internal fun moreScreenContentLambda(
    state: ShelfState,
    onAction1: () -> Unit,
    onAction2: () -> Unit,
    onAction3: () -> Unit,
    onAction4: () -> Unit,
    onAction5: () -> Unit,
    onAction6: () -> Unit,
    onAction7: () -> Unit,
    onAction8: () -> Unit,
    onAction9: () -> Unit,
    onAction10: () -> Unit,
    onAction11: () -> Unit,
    onAction12: () -> Unit,
    onAction13: () -> Unit,
    onAction14: () -> Unit
): @Composable () -> Unit = {
    MoreScreenContent(
        state,
        onAction1,
        onAction2,
        onAction3,
        onAction4,
        onAction5,
        onAction6,
        onAction7,
        onAction8,
        onAction9,
        onAction10,
        onAction11,
        onAction12,
        onAction13,
        onAction14
    )
}
