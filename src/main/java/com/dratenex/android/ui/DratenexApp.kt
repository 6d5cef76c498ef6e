/*
 * Builds the app's single root screen from one shared ShelfViewModel. Each emission of its state
 * recomposes the tree, and every route gets the same view model, nav controller and state
 * snapshot. Three LaunchedEffects, keyed on sign-in, pending e-mail verification and the open chat
 * thread, hand route syncing to helper functions. A Box stacks the NavHost, a loading spinner, the
 * bottom bar and the toast, and the modal sheets follow it, each shown when its state field is
 * set. switchTab resets the back stack to the Shelf root before opening another tab, so back from
 * any tab lands on the Shelf.
 */
package com.dratenex.android.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import com.dratenex.android.model.ReadingDateField
import com.dratenex.android.ui.components.AddToShelfSheet
import com.dratenex.android.ui.components.DratenexToast
import com.dratenex.android.ui.components.BookFiltersSheet
import com.dratenex.android.ui.components.BottomNav
import com.dratenex.android.ui.components.DatePickerSheet
import com.dratenex.android.ui.components.EventFiltersSheet
import com.dratenex.android.ui.components.ProgressSheetDialog
import com.dratenex.android.ui.components.RemoveConfirmSheet
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexTheme
import com.dratenex.android.ui.theme.LocalDratenexColors

/**
 * Ten seconds in milliseconds; internal, so code elsewhere in the module can read it.
 */
internal const val CHAT_POLL_MS = 10_000L
/**
 * Also ten seconds, kept as a separate constant so it can change without affecting CHAT_POLL_MS.
 */
internal const val THREADS_POLL_MS = 10_000L

/**
 * Root composable: a [NavHost] of the routes, the bottom bar, the
 * sheets and the toast.
 */
@Composable
fun DratenexApp() {
    // Read once here and used twice: for the view-model factory and for NewsDetailScreen.
    val context = LocalContext.current
    // viewModel() ties the instance to the current ViewModelStoreOwner, so recompositions reuse it
    // and every route below shares this one object.
    val viewModel: ShelfViewModel = viewModel(factory = ShelfViewModel.factory(context))
    // Delegated with by, so any new state emission recomposes DratenexApp and passes the fresh
    // snapshot to the theme, routes and sheets.
    val state by viewModel.state.collectAsState()
    // The dark flag comes from state, so changing it in the view model re-themes the whole tree,
    // sheets included.
    DratenexTheme(darkTheme = state.dark) {
        val palette = LocalDratenexColors.current
        val navController = rememberNavController()
        // The back-stack entry is observed as state, so current is recomputed after every
        // navigation; the route is null until the NavHost has composed an entry.
        val backStack by navController.currentBackStackEntryAsState()
        val current = Destination.fromRoute(backStack?.destination?.route)
        // Pulled into a local so the effect below restarts only when the boolean flips, not on
        // every state change.
        val signedIn = state.isSignedIn

        // Auth gate: reacts to the user signing in or out.
        LaunchedEffect(signedIn) { syncSignedIn(current, navController, state) }

        // Reacts to a pending e-mail verification appearing or clearing.
        LaunchedEffect(state.pendingVerificationEmail) {
            // The effect gets current and state as they were in the composition that launched it;
            // later changes to other fields do not restart it.
            syncPendingVerification(current, navController, state)
        }

        // Restarts whenever the open conversation changes.
        LaunchedEffect(state.chat?.threadId) {
            // Keyed on the thread id alone, so closing the chat (null) and switching threads both
            // restart it, while new messages in the same thread do not.
            syncChatThread(current, navController, state)
        }

        // Open another user's profile by id; opening oneself (or id 0) does nothing.
        val navigateToProfile: (Int, String) -> Unit = { userId, userName ->
            if (userId != state.myUserId && userId != 0) {
                // The view model is told which user to show before the route changes, so
                // ProfileScreen composes with that user already selected.
                viewModel.openProfile(userId, userName)
                navController.navigate(Destination.Profile.route)
            }
        }
        // Children draw in order: NavHost, spinner, bottom bar, toast. Each later child sits above
        // the ones before it, and all align inside this full-screen box.
        Box(
            modifier = Modifier.fillMaxSize().background(palette.background),
            contentAlignment = Alignment.TopStart,
        ) {
        // Login is the start route; the auth-gate effect above moves the user on when signedIn
        // changes.
        NavHost(navController = navController, startDestination = Destination.Login.route) {
            // Auth-flow screens.
            composable(Destination.Login.route) { LoginScreen(viewModel, navController, state) }
            // Argument order differs between screens (view model first or nav controller first),
            // so each call must match its screen's own parameter list.
            composable(Destination.Register.route) { RegisterScreen(viewModel, navController, state) }
            composable(Destination.VerifyEmail.route) { VerifyEmailScreen(viewModel, navController, state) }
            // Tab roots.
            composable(Destination.Shelf.route) { ShelfScreen(viewModel, navController, state) }
            composable(Destination.Book.route) { BookScreen(navController, viewModel, state) }
            composable(Destination.Stats.route) { StatsScreen(viewModel, state) }
            // Screens that show other users get navigateToProfile, so tapping oneself or id 0 goes
            // nowhere.
            composable(Destination.Events.route) { EventsScreen(viewModel, navController, navigateToProfile, state) }
            composable(Destination.Profile.route) { ProfileScreen(navController, viewModel, state) }
            composable(Destination.Follows.route) { FollowsScreen(navController, viewModel, navigateToProfile, state) }
            composable(Destination.More.route) { MoreScreen(viewModel, navController, state) }
            // Sub-pages.
            composable(Destination.Drafts.route) { DraftsScreen(viewModel, navController, state) }
            // Messages list and a single conversation.
            composable(Destination.Messages.route) { MessagesScreen(viewModel, navController, navigateToProfile, state) }
            composable(Destination.Chat.route) { ChatScreen(navController, viewModel, navigateToProfile, state) }
            composable(Destination.Authors.route) { AuthorsScreen(viewModel, navController, state) }
            composable(Destination.Author.route) { AuthorScreen(state, viewModel, navController) }
            composable(Destination.Settings.route) { SettingsScreen(navController, viewModel, state) }
            composable(Destination.Account.route) { AccountScreen(navController, viewModel, state) }
            composable(Destination.LiveLibImport.route) { LiveLibImportScreen(navController, viewModel, state) }
            composable(Destination.Feedback.route) { FeedbackScreen(state, navController, viewModel) }
            // Whole catalog, a catalog book card and its comments.
            composable(Destination.Books.route) { BooksScreen(viewModel, navController, state) }
            composable(Destination.CatalogBook.route) { CatalogBookScreen(navController, viewModel, navigateToProfile, state) }
            composable(Destination.Comments.route) { CommentsScreen(navController, viewModel, navigateToProfile, state) }
            composable(Destination.Readings.route) { ReadingsScreen(viewModel, navController, state) }
            composable(Destination.Reading.route) { ReadingScreen(navController, viewModel, state) }
            composable(Destination.ReadingCreate.route) { ReadingCreateScreen(navController, viewModel, state) }
            composable(Destination.ReadingBookSearch.route) { ReadingBookSearchScreen(navController, viewModel, state) }
            composable(Destination.ReadingChat.route) { ReadingChatScreen(navController, viewModel, state) }
            composable(Destination.Reviews.route) { ReviewsScreen(viewModel, navController, navigateToProfile, state) }
            composable(Destination.ReviewDetail.route) { ReviewDetailScreen(navController, viewModel, state, navigateToProfile) }
            composable(Destination.Calendar.route) { CalendarScreen(viewModel, navController, state) }
            composable(Destination.News.route) { NewsScreen(viewModel, navController, state) }
            // NewsDetailScreen is the only route also given the Android context.
            composable(Destination.NewsDetail.route) { NewsDetailScreen(navController, viewModel, context, state) }
            composable(Destination.Genres.route) { GenresScreen(navController, viewModel, state) }
            // Catalog page.
            composable(Destination.Catalog.route) { CatalogScreen(state, viewModel, navController) }
            // Editor sub-pages.
            composable(Destination.Review.route) { ReviewScreen(navController, viewModel, state) }
            composable(Destination.Edit.route) { EditScreen(navController, viewModel, state) }
        }

        // Spinner only while the shelf is loading and still empty
        // (never on the login screen).
        if (state.isLoadingShelf && state.books.isEmpty() && current != Destination.Login) {
            // Drawn after the NavHost, so it covers the page content in the middle of the screen.
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Accent.orange,
            )
        }

        // The Review and Edit editors count as one case, so both hide the bottom bar.
        val inEditor = current == Destination.Review || current == Destination.Edit
        // The bar shows on tab roots and list-style sub-pages and hides on auth, editor, chat,
        // creation and form pages. For example, Messages shows it, while Chat, opened from there,
        // hides it.
        val showBottomBar = current !in AuthDestinations
            && !inEditor
            && current != Destination.Genres
            && current != Destination.ReviewDetail
            && current != Destination.Comments
            && current != Destination.ReadingChat
            && current != Destination.Chat
            && current != Destination.ReadingCreate
            && current != Destination.ReadingBookSearch
            && current != Destination.Account
            && current != Destination.LiveLibImport
            && current != Destination.Feedback
        // The nav-current mapping below runs only when the bar is visible.
        if (showBottomBar) {
            // The bottom bar highlights the tab a sub-page belongs to;
            // tab roots highlight themselves.
            val navCurrent = when (current) {
                // Catalog, reading, message, review, news and settings sub-pages all highlight
                // More. On Reading, for example, navCurrent is More.
                Destination.Books, Destination.Readings, Destination.Reading -> Destination.More
                Destination.Messages -> Destination.More
                Destination.Reviews, Destination.News, Destination.NewsDetail -> Destination.More
                Destination.Calendar, Destination.CatalogBook, Destination.Authors, Destination.Author -> Destination.More
                Destination.Settings, Destination.Drafts -> Destination.More
                // Profile and follow lists highlight the Events tab rather than a tab of their
                // own.
                Destination.Follows, Destination.Profile -> Destination.Events
                else -> current
            }
            // Anchored at the bottom of the Box, so it overlays the bottom edge of the page above
            // it.
            BottomNav(
                current = navCurrent,
                onNavigate = { destination ->
                    // Taking any tab closes an open profile.
                    viewModel.closeAllProfiles()
                    // Re-tapping the Shelf tab refreshes it instead of a
                    // no-op pop back to the same page.
                    if (destination == current && destination == Destination.Shelf) {
                        // Runs only when the user is already on Shelf and taps Shelf; tapping
                        // Shelf from any other page goes through switchTab.
                        viewModel.refreshShelf()
                    } else {
                        // switchTab's require throws IllegalArgumentException for any destination
                        // outside TabDestinations, so BottomNav must offer only those four.
                        switchTab(navController, destination)
                    }
                },
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }

        // A null toast draws nothing. Being last in the Box, it sits above the bottom bar, and its
        // 100 dp bottom padding keeps it clear of the bar.
        state.toast?.let { toast ->
            DratenexToast(
                message = toast,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    // Lift the toast above the bottom nav.
                    .navigationBarsPadding()
                    .padding(start = 20.dp, end = 20.dp, bottom = 100.dp),
            )
        }
        }   // end root Box (NavHost + loader + bottom bar + toast)

    // Date-picker sheets, opened on top of every route (edit sheet or new-
    // entry form).
    state.newReading?.let { newReading ->
        state.readingDateField?.let { field ->
            DatePickerSheet(
                title = field.label,
                year = state.pickerYear,
                month = state.pickerMonth,
                selected = if (field == ReadingDateField.Start) newReading.start else newReading.end,
                onShiftMonth = remember(viewModel) { ShiftPickerMonthReference(viewModel) },
                onPick = remember(viewModel) { PickReadingDateReference(viewModel) },
                onClear = remember(viewModel) { ClearReadingDateReference(viewModel) },
                onDone = remember(viewModel) { CloseReadingDatePicker(viewModel) },
            )
        }
    }

    // Shares pickerYear and pickerMonth with the new-reading picker, and shows only while an edit
    // is open and a date field is chosen. Callbacks are wrapped in remember(viewModel) so the
    // sheet gets the same objects across recompositions.
    state.edit?.let { edit ->
        state.datePicker?.let { field ->
            DatePickerSheet(
                title = field.label,
                year = state.pickerYear,
                month = state.pickerMonth,
                selected = edit.dateOf(field),
                onShiftMonth = remember(viewModel) { ShiftPickerMonth(viewModel) },
                onPick = remember(viewModel) { PickDate(viewModel) },
                onClear = remember(viewModel) { ClearPickedDate(viewModel) },
                onDone = remember(viewModel) { CloseDatePicker(viewModel) },
            )
        }
        // Nested in the edit block because the prompt needs edit.bookId and edit.title.
        if (state.confirmRemove) {
            // The book may not be in the loaded shelf list; then book is null and the note falls
            // back to the generic text.
            val book = state.books.firstOrNull { it.id == edit.bookId }
            // Example: with read = 120, the note warns that stats drop by 120 pages. With read 0
            // or no matching book, it says only that the book leaves the shelf.
            RemoveConfirmSheet(
                title = "Убрать «${edit.title}» с полки?",
                note = if ((book?.read ?: 0) > 0) {
                    "Статистика уменьшится на ${book?.read} страниц"
                } else {
                    "Книга исчезнет из вашей полки"
                },
                onConfirm = remember(viewModel, navController) { ConfirmRemove(viewModel, navController) },
                onCancel = remember(viewModel) { CancelRemove(viewModel) },
            )
        }
    }

    // Both conditions must hold; if the user leaves Events with the flag still set, the sheet
    // hides and comes back on return.
    if (state.showEventFilters && current == Destination.Events) {
        EventFiltersSheet(
            selected = state.eventGroups,
            onDismiss = remember(viewModel) { CloseEventFilters(viewModel) },
            onToggle = remember(viewModel) { ToggleEventGroup(viewModel) },
            onSelectAll = remember(viewModel) { SelectAllEventGroups(viewModel) },
        )
    }

    // Same rule for the book filters, tied to the Books route.
    if (state.showFilters && current == Destination.Books) {
        BookFiltersSheet(
            filters = state.filters,
            genres = state.genres,
            yearBounds = state.yearBounds,
            total = state.libraryTotal,
            onDismiss = remember(viewModel) { CloseFilters(viewModel) },
            onSetSort = remember(viewModel) { SetBookSort(viewModel) },
            onToggleGenre = remember(viewModel) { ToggleGenre(viewModel) },
            onSetYearRange = remember(viewModel) { SetYearRange(viewModel) },
            onToggleHideOnShelf = remember(viewModel) { ToggleHideOnShelf(viewModel) },
            onClearAll = remember(viewModel) { ClearFilters(viewModel) },
            onOpenGenres = {
                viewModel.closeFilters()
                navController.navigate(Destination.Genres.route)
            },
        )
    }

    // A non-null addForm opens the sheet; isAddingToShelf is passed through so the sheet can show
    // the save in progress.
    state.addForm?.let { form ->
        AddToShelfSheet(
            form = form,
            isSaving = state.isAddingToShelf,
            onDismiss = remember(viewModel) { CloseAddSheet(viewModel) },
            onSetStatus = remember(viewModel) { SetAddStatus(viewModel) },
            onSetAvailability = remember(viewModel) { SetAddAvailability(viewModel) },
            onToggleFormat = remember(viewModel) { ToggleAddFormat(viewModel) },
            onConfirm = remember(viewModel) { ConfirmAddToShelf(viewModel) },
        )
    }

    // Progress sheet on top of everything.
    state.sheet?.let { sheet ->
        state.bookOf(sheet)?.let { book ->
            ProgressSheetDialog(
                sheet = sheet,
                book = book,
                onDismiss = remember(viewModel) { CloseSheet(viewModel) },
                onStep = remember(viewModel) { StepSheet(viewModel) },
                onSave = remember(viewModel) { SaveSheet(viewModel) },
                onFinish = remember(viewModel) { FinishSheet(viewModel) },
            )
        }
    }
    }
}

// ── Navigation plumbing ──

/**
 * The auth-flow destinations; no bottom bar is shown on them.
 */
internal val AuthDestinations = setOf(Destination.Login, Destination.Register, Destination.VerifyEmail)

// Bottom-nav tab roots; back from any of them returns to the Shelf.
private val TabDestinations = setOf(
    Destination.Shelf, Destination.Stats, Destination.Events, Destination.More,
)

/**
 * Tab switching always starts from the Shelf root, so the stack never holds more than Shelf plus
 * one tab root on top of it.
 */
internal fun switchTab(navController: NavHostController, destination: Destination) {
    // Fails fast with IllegalArgumentException when a sub-page is passed as a tab.
    require(destination in TabDestinations) { "not a tab: $destination" }
    // Reset to the Shelf root, dropping everything above it. The Shelf
    // tab itself stops here.
    navController.popBackStack(Destination.Shelf.route, inclusive = false)
    // For Shelf, popping to its root is the whole switch. If Shelf is not on the stack,
    // popBackStack pops nothing and returns false, and the other tabs are simply pushed on top of
    // the current stack.
    if (destination == Destination.Shelf) return
    // Other tabs land on top of the Shelf root, so back returns to it.
    navController.navigate(destination.route) { launchSingleTop = true }
}
