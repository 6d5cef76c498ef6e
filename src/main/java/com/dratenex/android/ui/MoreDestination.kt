package com.dratenex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.MoreScreen

/**
 * Hub screen linking the secondary destinations; Events switches tabs while the rest push onto the
 * back stack.
 */
@Composable
private fun AnimatedContentScope.MoreDestination(viewModel: ShelfViewModel, navController: NavHostController, stateDelegate: State<ShelfState>, it: NavBackStackEntry) {
    // Refresh active readings, unread messages and drafts once when the screen is shown
    LaunchedEffect(Unit) { viewModel.refreshActiveReadings(); viewModel.refreshUnreadMessages(); viewModel.refreshDrafts() }
    // The refresh effect is keyed on Unit, so it reruns only when this destination re-enters
    // composition, not on state updates.
    val state by stateDelegate
    // Settings and Feedback call their open method before navigating so their state is ready on
    // arrival; stub entries only report that the feature is not available yet.
    MoreScreen(
        state = state,
        onEvents = { switchTab(navController, Destination.Events) },
        onBooks = { navController.navigate(Destination.Books.route) },
        onAuthors = { navController.navigate(Destination.Authors.route) },
        onReviews = { navController.navigate(Destination.Reviews.route) },
        onNews = { navController.navigate(Destination.News.route) },
        onCalendar = { navController.navigate(Destination.Calendar.route) },
        onSettings = { viewModel.openSettings(); navController.navigate(Destination.Settings.route) },
        onToggleTheme = viewModel::toggleDark,
        onLogout = viewModel::logout,
        onReadings = { navController.navigate(Destination.Readings.route) },
        onMessages = { navController.navigate(Destination.Messages.route) },
        onDrafts = { navController.navigate(Destination.Drafts.route) },
        onFeedback = { viewModel.openFeedback(); navController.navigate(Destination.Feedback.route) },
        onStub = viewModel::comingSoon,
    )
}
