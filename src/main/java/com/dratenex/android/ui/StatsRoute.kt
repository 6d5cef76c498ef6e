/*
 * Shows the statistics screen from shared shelf state and loads statistics when it is first
 * composed. Period changes go to the view model.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.dratenex.android.ui.screens.StatsScreen

@Composable
internal fun StatsScreen(
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    // Reloads whenever the period changes.
    LaunchedEffect(state.period) {
        viewModel.loadStatistics()
    }
    StatsScreen(
        state = state,
        onSetPeriod = viewModel::setPeriod,
    )
}
