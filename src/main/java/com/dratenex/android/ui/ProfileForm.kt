/*
 * Holds the immutable state of a reader profile screen. It covers the selected tab and shelf chip,
 * and each tab's loaded data with a has-more flag. Separate flags track the first load and the
 * loading of further pages. Null lists or stats mean the data is not loaded yet. The derived tab
 * list, header state and empty text all read the profile's sections and the hidden set.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.model.Book
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ProfileShelfChip
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.ReaderProfile
import com.dratenex.android.model.Review
import com.dratenex.android.model.StatsPeriod

data class ProfileForm(
    val key: Long,
    val userName: String,
    val userId: Int,
    val avatarUrl: String? = null,
    val profile: ReaderProfile? = null,
    val tab: ProfileTab = ProfileTab.Shelf,
    val shelfChip: ProfileShelfChip = ProfileShelfChip.Reading,
    val books: List<Book>? = null,
    val booksHaveMore: Boolean = false,
    val stats: PeriodStatistics? = null,
    val statsPeriod: StatsPeriod = StatsPeriod.default,
    val events: List<ActivityEvent>? = null,
    val eventsHaveMore: Boolean = false,
    val reviews: List<Review>? = null,
    val reviewsHaveMore: Boolean = false,
    val hidden: Set<ProfileTab> = emptySet(),
    val isLoading: Boolean = false,
    val isLoadingBooks: Boolean = false,
    val isLoadingMoreBooks: Boolean = false,
    val isLoadingStats: Boolean = false,
    val isLoadingEvents: Boolean = false,
    val isLoadingMoreEvents: Boolean = false,
    val isLoadingReviews: Boolean = false,
    val isLoadingMoreReviews: Boolean = false,
    val isOpeningChat: Boolean = false,
) {
    val availableTabs: List<ProfileTab>
        get() {
            // With no profile loaded, every tab counts as allowed, so all tabs show until sections
            // arrive.
            val allowed = profile?.sections ?: ProfileTab.entries.toSet()
            // The result follows enum declaration order, not set order. A hidden tab is dropped
            // even when the profile's sections allow it.
            return ProfileTab.entries.filter { it in allowed && it !in hidden }
        }

    /**
     * The header is expanded only on the first available tab. When no tab is available this is
     * false, because the selected tab is never null.
     */
    val isHeaderExpanded: Boolean get() = tab == availableTabs.firstOrNull()

    /**
     * Hidden tabs get a "hidden by reader" text and others get a plain "nothing here" text.
     * Reviews returns the same text in both branches.
     */
    fun emptyMessage(tab: ProfileTab): String = if (tab in hidden) when (tab) {
        ProfileTab.Shelf -> "Читатель скрыл свою полку."
        ProfileTab.Stats -> "Читатель скрыл свою статистику."
        ProfileTab.Activity -> "Читатель скрыл свою активность."
        ProfileTab.Reviews -> "Рецензий пока нет."
    } else when (tab) {
        ProfileTab.Shelf -> "В этом статусе книг нет."
        ProfileTab.Stats -> "Пока нет данных для статистики."
        ProfileTab.Activity -> "Событий пока нет."
        ProfileTab.Reviews -> "Рецензий пока нет."
    }
}
