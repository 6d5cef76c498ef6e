package com.dratenex.android.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratenex.android.model.Book
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.ui.screens.ProfileScreen

/**
 * Returns the composable content for the profile route; it reads stateDelegate.value on each
 * composition, so a profile change in ShelfState recomposes this screen.
 */
internal fun ProfileDestination(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    stateDelegate: State<ShelfState>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val profile = stateDelegate.value.profile
    if (profile == null) {
        // No profile to show: leave this destination while it is still on top.
        LaunchedEffect(Unit) {
            // Only pop if this entry is still on top; otherwise a late effect would pop whatever
            // screen was pushed after it.
            if (navController.currentBackStackEntry == backStackEntry) {
                navController.popBackStack()
            }
        }
    } else {
        // System back must clear the profile in the view model before popping, matching onBack, so
        // the state does not keep a stale profile.
        BackHandler {
            viewModel.closeProfile()
            navController.popBackStack()
        }
        val onBack: () -> Unit = {
            viewModel.closeProfile()
            navController.popBackStack()
        }
        val onQuestClick = viewModel::openQuest
        val onShiftQuestYear = viewModel::shiftQuestYear
        val onShiftQuestMonth = viewModel::shiftQuestMonth
        val onShareRead = viewModel::shareRead
        val onLogout = viewModel::logout
        // Does nothing when profile.profile is null: no follows are opened and no navigation
        // happens.
        val onOpenFollows: (FollowsTab) -> Unit = { tab ->
            profile.profile?.let { reader ->
                viewModel.openReaderFollows(tab, reader)
                navController.navigate(Destination.Follows.route)
            }
        }
        // The view model is updated before navigating so the target screen finds its book already
        // selected.
        val onBookClick: (Book) -> Unit = { book ->
            viewModel.openCatalogBookFromProfile(book)
            navController.navigate(Destination.CatalogBook.route)
        }
        // Same order as book clicks: select the review id first, then navigate to its detail
        // route.
        val onReviewClick: (Int) -> Unit = { id ->
            viewModel.openReviewDetail(id)
            navController.navigate(Destination.ReviewDetail.route)
        }
        val onBookMarkSeen = viewModel::markBookSeen
        val onBookMarkSeenAll = viewModel::markAllBooksSeen
        val onToggleActivityFilter = viewModel::toggleActivityFilter
        val onLoadMoreReaderActivity = viewModel::loadMoreReaderActivity
        ProfileScreen(profile, onBack, onQuestClick, onShiftQuestYear, onShiftQuestMonth, onShareRead, onLogout, onOpenFollows, onBookClick, onReviewClick, onBookMarkSeen, onBookMarkSeenAll, onToggleActivityFilter, onLoadMoreReaderActivity, viewModel::refreshProfile)
    }
}
