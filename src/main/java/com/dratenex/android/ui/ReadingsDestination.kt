package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.ui.screens.ReadingsScreen

@Composable
internal fun AnimatedContentScope.ReadingsDestination(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    stateDelegate: State<ShelfState>,
    backStackEntry: NavBackStackEntry,
) {
    // Keyed on Unit, so readings are opened once when this destination enters composition, not on
    // each state change.
    LaunchedEffect(Unit) {
        viewModel.openReadings()
    }
    ReadingsScreen(
        appState = stateDelegate.value,
        onBack = { navController.popBackStack() },
        onFilterChange = viewModel::selectReadingFilter,
        onSortChange = viewModel::selectReadingSort,
        onLoadMore = viewModel::loadMoreReadings,
        onNewReading = {
            viewModel.openNewReading()
            navController.navigate(Destination.ReadingCreate.route)
        },
        onOpenReading = { reading ->
            viewModel.openReading(reading)
            navController.navigate(Destination.Reading.route)
        },
        onOpenReadingChat = { reading ->
            viewModel.openReadingChat(reading)
            navController.navigate(Destination.ReadingChat.route)
        },
    )
}
