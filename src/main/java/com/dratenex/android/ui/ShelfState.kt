/*
 * Holds the whole UI state of the app as one immutable data class, so each change produces a new
 * instance through the generated copy, and the screens read both the stored fields and the values
 * derived from them. Every derived property is a getter that recomputes from the current fields on
 * each access and caches nothing. The search query feeds matchingBooks, which in turn feeds
 * booksOf and matchCountOf. countOf, currentBook and bookOf read the unfiltered books list. The
 * genre helpers combine the genres list with filters and genreQuery in the same way. Some derived
 * values fall back instead of failing: currentBook uses the first book when currentBookId matches
 * nothing, and activeEventFilterCount is null when eventGroups equals EventTypeGroup.all.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.Book
import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.BookStats
import com.dratenex.android.model.CalendarDayDetail
import com.dratenex.android.model.CalendarMonth
import com.dratenex.android.model.CatalogBookDetail
import com.dratenex.android.model.CatalogSearch
import com.dratenex.android.model.CommentsForm
import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.EditForm
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.model.FeedScope
import com.dratenex.android.model.FollowCounts
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.LibraryGenre
import com.dratenex.android.model.NewReadingForm
import com.dratenex.android.model.NewsPost
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ReadingChatForm
import com.dratenex.android.model.ReadingDateField
import com.dratenex.android.model.ReadingForm
import com.dratenex.android.model.ReadingReview
import com.dratenex.android.model.ReadingsForm
import com.dratenex.android.model.Review
import com.dratenex.android.model.ReviewDraft
import com.dratenex.android.model.ReviewForm
import com.dratenex.android.model.ReviewTab
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.model.StatsPeriod

import java.util.Locale

/** State + derived values of the reading area. */
data class ShelfState(
  val books: List<Book> = emptyList(),
  val tab: ShelfStatus = ShelfStatus.Reading,
  val query: String = "",
  val currentBookId: Int? = null,
  val sheet: ProgressSheet? = null,
  val dark: Boolean = false,
  // Sign-in fields.
  val email: String = "",
  val password: String = "",
  val showPassword: Boolean = false,
  val remember: Boolean = true,
  val loginError: String? = null,
  val isSigningIn: Boolean = false,
  val isSignedIn: Boolean = false,

  val register: RegisterForm = RegisterForm(),
  val pendingVerificationEmail: String = "",
  val resendCooldown: Int = 0,
  val isResendingVerification: Boolean = false,
  val settings: SettingsForm = SettingsForm(),
  val account: AccountForm = AccountForm(),
  val livelib: LiveLibForm = LiveLibForm(),
  val feedback: FeedbackForm = FeedbackForm(),
  val authors: AuthorsForm = AuthorsForm(),
  val author: AuthorForm? = null,
  val isLoadingShelf: Boolean = false,

  val userName: String = "",
  val avatarUrl: String? = null,
  val period: StatsPeriod = StatsPeriod.default,
  val statistics: PeriodStatistics = PeriodStatistics.empty,
  val isLoadingStatistics: Boolean = false,
  val activity: List<ActivityEvent> = emptyList(),
  val isLoadingActivity: Boolean = false,
  val isLoadingMoreActivity: Boolean = false,
  val activityHasMore: Boolean = false,
  val followCounts: FollowCounts = FollowCounts.empty,
  val feedScope: FeedScope = FeedScope.default,
  val eventGroups: Set<EventTypeGroup> = EventTypeGroup.all,
  val showEventFilters: Boolean = false,
  val follows: FollowsForm = FollowsForm(),
  val profiles: List<ProfileForm> = emptyList(),
  val myUserId: Int = 0,
  val toast: String? = null,

  val edit: EditForm? = null,
  val clearedDates: Set<EditDateField> = emptySet(),
  val datePicker: EditDateField? = null,
  val pickerYear: Int = SimpleDate.today().year,
  val pickerMonth: Int = SimpleDate.today().month,
  val confirmRemove: Boolean = false,
  val isSavingEdit: Boolean = false,

  val review: ReviewForm? = null,
  val isSavingReview: Boolean = false,
  val catalogQuery: String = "",
  val catalog: CatalogSearch? = null,
  val isSearchingCatalog: Boolean = false,
  val addForm: AddToShelfForm? = null,
  val isAddingToShelf: Boolean = false,
  val addedToShelf: Boolean = false,
  val addFromCatalog: Boolean = false,

  // Reader library.
  val booksQuery: String = "",
  val filters: BookFilters = BookFilters(),
  val libraryBooks: List<LibraryBook> = emptyList(),
  val libraryTotal: Int = 0,
  val libraryHasMore: Boolean = false,
  val isLoadingLibrary: Boolean = false,
  val isLoadingMoreLibrary: Boolean = false,
  val genres: List<LibraryGenre> = emptyList(),
  val genreQuery: String = "",
  val yearBounds: IntRange = BookFilters.DEFAULT_YEARS,
  val showFilters: Boolean = false,

  val bookStats: BookStats = BookStats.empty,

  val reviewTab: ReviewTab = ReviewTab.All,
  val reviews: List<Review> = emptyList(),
  val reviewsHaveMore: Boolean = false,
  val isLoadingReviews: Boolean = false,
  val isLoadingMoreReviews: Boolean = false,
  val currentReview: Review? = null,
  val drafts: List<ReviewDraft> = emptyList(),
  val draftsHaveMore: Boolean = false,
  val isLoadingDrafts: Boolean = false,
  val isLoadingMoreDrafts: Boolean = false,
  val draftsCount: Int = 0,
  val comments: CommentsForm? = null,

  val readings: ReadingsForm = ReadingsForm(),
  val reading: ReadingForm? = null,
  val isReadingReviewOpen: Boolean = false,
  val readingReview: ReadingReview? = null,
  val readingChat: ReadingChatForm? = null,
  val newReading: NewReadingForm? = null,
  val activeReadings: Int = 0,
  val readingDateField: ReadingDateField? = null,

  val messages: MessagesForm = MessagesForm(),
  val chat: ChatForm? = null,
  val unreadMessages: Int = 0,

  val news: List<NewsPost> = emptyList(),
  val newsHasMore: Boolean = false,
  val isLoadingNews: Boolean = false,
  val isLoadingMoreNews: Boolean = false,
  val currentNews: NewsPost? = null,
  val catalogBook: CatalogBookDetail? = null,

  val calendarYear: Int = SimpleDate.today().year,
  val calendarMonth: Int = SimpleDate.today().month,
  val calendar: CalendarMonth? = null,
  val isLoadingCalendar: Boolean = false,
  val selectedCalendarDay: Int? = null,
  val calendarDay: CalendarDayDetail? = null,
) {
  /** Books whose title or author contains the search query; all books for an empty query. */
  val matchingBooks: List<Book>
    get() {
      // Trimming and lowercasing with Locale.ROOT makes the match case-insensitive the same way on
      // every device locale. For example, the query "  TOLSTOY " becomes "tolstoy" and matches the
      // author "Leo Tolstoy".
      val needle = query.trim().lowercase(Locale.ROOT)
      // A query of only spaces counts as empty, so the unfiltered books list is returned as is.
      if (needle.isEmpty()) return books
      // A book is kept if the needle is a substring of either its title or its author, and the
      // shelf order is preserved. The whole list is scanned again on every read of this property.
      return books.filter {
        it.title.lowercase(Locale.ROOT).contains(needle) ||
          it.author.lowercase(Locale.ROOT).contains(needle)
      }
    }

  // Applies the search query before the status, so a tab only lists books that match the current
  // query. Each call recomputes matchingBooks.
  fun booksOf(status: ShelfStatus): List<Book> =
    matchingBooks.filter { it.status == status }

  /** The book on the "now reading" screen: selected or first on the shelf. */
  val currentBook: Book?
    get() = books.firstOrNull { it.id == currentBookId } ?: books.firstOrNull()

  /** Book count per status. */
  fun countOf(status: ShelfStatus): Int {
    // Ignores the search query and counts over the full books list.
    return books.count { it.status == status }
  }

  // Unlike countOf, counts only books that pass the search. For example, with 4 books in a status
  // and a query matching just 1 of them, countOf gives 4 and this gives 1.
  fun matchCountOf(status: ShelfStatus): Int {
    // Rebuilds matchingBooks before counting, so each call repeats the text search over all books.
    return matchingBooks.count { it.status == status }
  }

  // Returns null when the sheet's bookId is no longer among the books, so callers must handle a
  // sheet whose book has gone.
  fun bookOf(sheet: ProgressSheet): Book? = books.firstOrNull { it.id == sheet.bookId }

  // Passes yearBounds along with the filters, so BookFilters.activeCount decides whether the year
  // range counts as active relative to these bounds.
  val activeFilterCount: Int get() = filters.activeCount(yearBounds)

  /** Filter-button badge: `null` while every type is enabled. */
  val activeEventFilterCount: Int?
    get() = if (eventGroups == EventTypeGroup.all) null else eventGroups.size

  /** The calendar moves forward only while the server has a later month with reading. */
  val canShiftMonthForward: Boolean get() = calendar?.hasNext == true

  /** The active profile is the last one in the list. */
  val profile: ProfileForm? get() = profiles.lastOrNull()

  /** Unread badge text: up to two digits, «99+» beyond. */
  val unreadBadge: String?
    get() = when {
      // A zero or negative count gives null, meaning no badge text. A count of 5 falls through to
      // the else branch and shows "5".
      unreadMessages <= 0 -> null
      // Any count above MAX_BADGE_COUNT shows the fixed text "99+", whatever the exact number is.
      unreadMessages > MAX_BADGE_COUNT -> "99+"
      else -> unreadMessages.toString()
    }

  // The result follows the order of genres, not of filters.genreIds. A selected id that has no
  // entry in genres is silently left out.
  val selectedGenres: List<LibraryGenre>
    get() = genres.filter { it.id in filters.genreIds }

  /** Genres whose name contains the genre search query; all genres for an empty query. */
  val matchingGenres: List<LibraryGenre>
    get() {
      // Uses the same trim and Locale.ROOT lowercasing as matchingBooks, so genre search is also
      // case-insensitive and ignores surrounding spaces.
      val needle = genreQuery.trim().lowercase(Locale.ROOT)
      // An empty or whitespace-only genre query returns the full genres list.
      if (needle.isEmpty()) return genres
      // Matches only on the genre name as a substring. For example, "fic" matches "Science
      // Fiction", and the original order is kept.
      return genres.filter { it.name.lowercase(Locale.ROOT).contains(needle) }
    }
}
