package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.CalendarScreen

internal class CalendarComposable(
    private val viewModel: ShelfViewModel,
    private val navController: NavHostController,
    private val stateDelegate: State<ShelfState>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {

        // Keyed on Unit, so CalendarLoadEffect runs once each time this destination enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit, CalendarLoadEffect(viewModel))
        // Reading the State here makes this composable recompose whenever ShelfState changes.
        val state = stateDelegate.value

        CalendarScreen(
            state = state,
            onBack = { navController.popBackStack() },
            onSelectDate = CalendarDateReference(viewModel),
            onChangeGenre = CalendarGenreReference(viewModel),
        )
    }
}
