/*
 * Wires the readings list screen to the shared ShelfViewModel, loading readings on entry and
 * forwarding filter, sort and paging events. For create, open and chat, it updates the view model
 * before navigating, so the next route reads prepared state.
 */
package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.ReadingsScreen

@Composable
internal fun ReadingsScreen(
    viewModel: ShelfViewModel,
    navController: NavHostController,
    state: ShelfState,
) {
    // Keyed on Unit, so readings load once per entry into composition, not on each recomposition
    // as state changes.
    LaunchedEffect(Unit) {
        viewModel.openReadings()
    }
    ReadingsScreen(
        state = state,
        onBack = { navController.popBackStack() },
        onSelectFilter = viewModel::selectReadingFilter,
        onSelectSort = viewModel::selectReadingSort,
        onLoadMore = viewModel::loadMoreReadings,
        onCreate = {
            viewModel.openNewReading()
            navController.navigate(Destination.ReadingCreate.route)
        },
        onOpen = { reading ->
            viewModel.openReading(reading)
            navController.navigate(Destination.Reading.route)
        },
        onOpenChat = { reading ->
            viewModel.openReadingChat(reading)
            navController.navigate(Destination.ReadingChat.route)
        },
    )
}
