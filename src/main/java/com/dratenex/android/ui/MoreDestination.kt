package com.dratenex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.dratenex.android.ui.screens.MoreScreen

/**
 * Hub screen linking the secondary destinations; Events switches tabs while the rest push onto the
 * back stack.
 */
@Composable
internal fun MoreScreen(viewModel: ShelfViewModel, navController: NavHostController, state: ShelfState) {
    // Refresh active readings, unread messages and drafts once when the screen is shown
    LaunchedEffect(Unit) { viewModel.refreshActiveReadings(); viewModel.refreshUnreadMessages(); viewModel.refreshDrafts() }
    // The refresh effect is keyed on Unit, so it reruns only when this destination re-enters
    // composition, not on state updates.
    // Settings and Feedback call their open method before navigating so their state is ready on
    // arrival; stub entries only report that the feature is not available yet.
    MoreScreen(
        state = state,
        onOpenProfile = { switchTab(navController, Destination.Events) },
        onOpenBooks = { navController.navigate(Destination.Books.route) },
        onOpenAuthors = { navController.navigate(Destination.Authors.route) },
        onOpenReviews = { navController.navigate(Destination.Reviews.route) },
        onOpenNews = { navController.navigate(Destination.News.route) },
        onOpenCalendar = { navController.navigate(Destination.Calendar.route) },
        onOpenSettings = { viewModel.openSettings(); navController.navigate(Destination.Settings.route) },
        onToggleDark = viewModel::toggleDark,
        onLogout = viewModel::logout,
        onOpenReadings = { navController.navigate(Destination.Readings.route) },
        onOpenMessages = { navController.navigate(Destination.Messages.route) },
        onOpenDrafts = { navController.navigate(Destination.Drafts.route) },
        onOpenFeedback = { viewModel.openFeedback(); navController.navigate(Destination.Feedback.route) },
        onComingSoon = viewModel::comingSoon,
    )
}
