package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry

import com.dratenex.android.ui.screens.StatsScreen

@Composable
fun StatsRoute(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    viewModel: ShelfViewModel,
    stateDelegate: State<ShelfState>,
) {
    val state by stateDelegate
    // Reload statistics whenever the selected period changes
    LaunchedEffect(state.period) {
        viewModel.loadStatistics()
    }
    StatsScreen(
        state = state,
        onPeriodChange = viewModel::setPeriod,
    )
}
