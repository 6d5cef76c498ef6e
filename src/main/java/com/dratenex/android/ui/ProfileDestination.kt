/*
 * Hosts the profile route. When ShelfState holds no profile, it launches an effect tied to this
 * back stack entry; otherwise it renders ProfileScreen. Both system back and the on-screen back
 * call closeProfile before popping. The navigating callbacks first prepare the view model, then
 * open the follows, catalog book or review detail route. Callback classes are remembered per view
 * model, so they keep the same instance across recompositions.
 */
package com.dratenex.android.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratenex.android.model.Book
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.ui.screens.ProfileScreen

/**
 * The profile route: it shows the top of the profile stack, so closing one profile reveals the one
 * opened before it.
 */
@Composable
internal fun ProfileScreen(
    navController: NavHostController,
    viewModel: ShelfViewModel,
    state: ShelfState,
) {
    // This is the profile entry from the shared state. Its own profile field holds the reader and
    // can be null.
    val profile = state.profile
    if (profile == null) {
        // Pops only while this entry is the resumed one, so a profile closed from elsewhere does
        // not pop another route.
        val entry = LocalLifecycleOwner.current as? NavBackStackEntry
        // The effect is keyed on Unit, so it runs once while this branch stays composed. When the
        // lifecycle owner is not a back stack entry, no effect is launched.
        if (entry != null) LaunchedEffect(Unit, ProfileEntryPopEffect(entry, navController))
    } else {
        // System back repeats the on-screen back: closeProfile, then pop.
        BackHandler {
            viewModel.closeProfile()
            navController.popBackStack()
        }
        val onBack: () -> Unit = {
            viewModel.closeProfile()
            navController.popBackStack()
        }
        // This does nothing while the reader is null, so the follows route never opens without a
        // reader.
        val onOpenFollows: (FollowsTab) -> Unit = { tab ->
            profile.profile?.let { reader ->
                viewModel.openReaderFollows(tab, reader)
                navController.navigate(Destination.Follows.route)
            }
        }
        // The view model is updated before navigate, so the target route's state is set first.
        val onBookClick: (Book) -> Unit = { book ->
            viewModel.openCatalogBookFromProfile(book)
            navController.navigate(Destination.CatalogBook.route)
        }
        val onReviewClick: (Int) -> Unit = { id ->
            viewModel.openReviewDetail(id)
            navController.navigate(Destination.ReviewDetail.route)
        }
        // Arguments are positional, so their order must match ProfileScreen's parameter list.
        ProfileScreen(
            profile,
            onBack,
            remember(viewModel) { ProfileTabSelector(viewModel) },
            remember(viewModel) { ProfileShelfChipSelector(viewModel) },
            remember(viewModel) { ProfileStatsPeriodSetter(viewModel) },
            remember(viewModel) { ProfileFollowToggle(viewModel) },
            remember(viewModel) { ProfileChatOpener(viewModel) },
            onOpenFollows,
            onBookClick,
            onReviewClick,
            remember(viewModel) { ProfileToggleReviewLike(viewModel) },
            remember(viewModel) { ProfileLoadMoreBooks(viewModel) },
            remember(viewModel) { ProfileLoadMoreEvents(viewModel) },
            remember(viewModel) { ProfileLoadMoreReviews(viewModel) },
            remember(viewModel) { ProfileComingSoon(viewModel) },
        )
    }
}
