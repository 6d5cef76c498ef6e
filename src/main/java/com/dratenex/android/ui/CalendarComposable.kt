/*
 * Binds the calendar route to the stateless CalendarScreen, running CalendarOpenEffect each time
 * it enters composition and passing callbacks backed by the view model.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.CalendarScreen

@Composable
internal fun CalendarScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    LaunchedEffect(Unit) { CalendarOpenEffect(viewModel) }
    // Remembered per viewModel, the callback objects keep the same identity across recompositions.
    CalendarScreen(
        state = state,
        onBack = { navController.popBackStack() },
        onShiftMonth = remember(viewModel) { CalendarShiftMonthRef(viewModel) },
        onSelectDay = remember(viewModel) { CalendarSelectDayRef(viewModel) },
    )
}
