/*
 * Declares the one contract the app uses to read and change reader data: the account and session,
 * the personal shelf and its edit form, statistics and the reading calendar, the LiveLib import,
 * joint readings and their chats, reviews, comments, authors, the activity feed, direct messages
 * and profile settings. Every operation except storedAccount, isSignedIn and the feedGroups
 * property is a suspend function, so callers must run it inside a coroutine. Paged lists take an
 * offset that defaults to 0 and return a page type, so a caller loads the first page and then
 * passes larger offsets for later pages.
 */
package com.dratenex.android.data

import com.dratenex.android.model.ActivityPage
import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.AuthorDetail
import com.dratenex.android.model.AuthorPage
import com.dratenex.android.model.AuthorSeries
import com.dratenex.android.model.Book
import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.BookStats
import com.dratenex.android.model.CalendarDayDetail
import com.dratenex.android.model.CalendarMonth
import com.dratenex.android.model.CatalogBookDetail
import com.dratenex.android.model.CatalogSearch
import com.dratenex.android.model.ChatMessage
import com.dratenex.android.model.ChatMessagePage
import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentPage
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.EditForm
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.model.FeedScope
import com.dratenex.android.model.FollowCounts
import com.dratenex.android.model.FollowUserPage
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.LibraryGenre
import com.dratenex.android.model.LibraryPage
import com.dratenex.android.model.NewReadingForm
import com.dratenex.android.model.NewsPage
import com.dratenex.android.model.NewsPost
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ProfileShelfChip
import com.dratenex.android.model.ReaderProfile
import com.dratenex.android.model.ReaderShelfPage
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingDetail
import com.dratenex.android.model.ReadingFilter
import com.dratenex.android.model.ReadingMessage
import com.dratenex.android.model.ReadingMessagePage
import com.dratenex.android.model.ReadingReview
import com.dratenex.android.model.ReadingSort
import com.dratenex.android.model.Recipient
import com.dratenex.android.model.Review
import com.dratenex.android.model.ReviewDraftPage
import com.dratenex.android.model.ReviewForm
import com.dratenex.android.model.ReviewPage
import com.dratenex.android.model.ReviewTab
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.model.StatsPeriod
import kotlin.ranges.IntRange

/**
 * Callers depend only on this interface, so any class that implements every member can be supplied
 * in its place.
 */
interface ShelfRepository {

    /** The locally stored account, or `null` when there is none. */
    fun storedAccount(): Account?

    fun isSignedIn(): Boolean

    suspend fun register(username: String, email: String, password: String): String

    suspend fun isUsernameAvailable(username: String): Boolean

    suspend fun signIn(email: String, password: String): Account

    suspend fun signOut()

    /**
     * Each Book returned here is what loadEditForm expects, so the edit flow is loadShelf, then
     * loadEditForm, then saveEditForm.
     */
    suspend fun loadShelf(): List<Book>

    suspend fun loadEditForm(book: Book): EditForm

    /** Saves the form; `cleared` lists the date fields to reset. */
    suspend fun saveEditForm(form: EditForm, cleared: Set<EditDateField>)

    /**
     * IntRange includes both ends, so every year from first to last inclusive is a valid choice.
     */
    suspend fun yearBounds(): IntRange

    suspend fun periodStatistics(period: StatsPeriod): PeriodStatistics

    suspend fun readingCalendar(year: Int, month: Int): CalendarMonth

    /**
     * Takes the same year and month as readingCalendar, plus the day within that month.
     */
    suspend fun readingCalendarDay(year: Int, month: Int, day: Int): CalendarDayDetail

    /**
     * Each of the three import calls returns the resulting LiveLibImport, so a caller can redraw
     * from the returned value without fetching again.
     */
    suspend fun liveLibImport(): LiveLibImport

    suspend fun startLiveLibImport(username: String): LiveLibImport

    suspend fun confirmLiveLibImport(): LiveLibImport

    suspend fun followCounts(): FollowCounts

    /** One page of followers or follows; a `null` username means the signed-in reader. */
    suspend fun follows(
        tab: FollowsTab,
        query: String = "",
        offset: Int = 0,
        username: String? = null,
    ): FollowUserPage

    suspend fun readerReviews(
        username: String,
        offset: Int = 0,
    ): ReviewPage

    suspend fun reading(id: Int): ReadingDetail

    /**
     * ReadingsPage carries total and hasMore, so a caller passes the number of readings already
     * loaded as the offset and stops once hasMore is false.
     */
    suspend fun readings(filter: ReadingFilter, sort: ReadingSort, offset: Int = 0): ReadingsPage

    /** Messages of a reading; `before` pages back from a given message. */
    suspend fun readingMessages(id: Int, before: String? = null): ReadingMessagePage

    /**
     * Returns the created message, which the caller can append to the list it got from
     * readingMessages.
     */
    suspend fun postReadingMessage(id: Int, text: String): ReadingMessage

    suspend fun activeReadingsCount(): Int

    /**
     * The status is passed as a plain String, unlike setStatus, which takes a ShelfStatus.
     */
    suspend fun setReadingStatus(id: Int, status: String, early: Boolean)

    suspend fun news(offset: Int = 0): NewsPage

    suspend fun libraryBooks(query: String, filters: BookFilters, offset: Int = 0): LibraryPage

    suspend fun createReading(form: NewReadingForm): ReadingCard

    suspend fun genres(): List<LibraryGenre>

    /** Fails with [ResendThrottled] when resending is not allowed yet. */
    @Throws(ResendThrottled::class)
    suspend fun resendVerification(email: String): String

    suspend fun bookStats(bookId: Int): BookStats

    suspend fun searchCatalog(query: String): CatalogSearch

    /**
     * The shelf mutations below are keyed by shelfId, not by a catalogue book id.
     */
    suspend fun addToShelf(form: AddToShelfForm)

    suspend fun removeFromShelf(shelfId: Int)

    suspend fun setStatus(shelfId: Int, status: ShelfStatus)

    suspend fun setRating(shelfId: Int, rating: Int)

    suspend fun addProgress(shelfId: Int, page: Int)

    /**
     * Takes a LibraryBook as it comes from libraryBooks or authorBooks, not an id.
     */
    suspend fun catalogBookDetail(book: LibraryBook): CatalogBookDetail

    /** Saves the review, as a draft when `draft` is set. */
    suspend fun saveReview(form: ReviewForm, draft: Boolean)

    suspend fun readingReview(reviewId: Int): ReadingReview

    suspend fun saveAllowMessages(allowed: Boolean)

    suspend fun conversations(): List<ChatThread>

    suspend fun newsPost(postId: Int): NewsPost

    suspend fun reviews(tab: ReviewTab, offset: Int = 0): ReviewPage

    suspend fun reviewDrafts(offset: Int = 0): ReviewDraftPage

    /**
     * With the default limit of 30, the first page uses offset 0 and the second uses offset 30.
     */
    suspend fun chatMessages(threadId: Int, limit: Int = 30, offset: Int = 0): ChatMessagePage

    /**
     * Takes a form and returns a filled one, so the result can be passed straight to saveReview.
     */
    suspend fun loadReview(form: ReviewForm): ReviewForm

    suspend fun reviewDraftsCount(): Int

    suspend fun unreadMessageCount(): Int

    /**
     * Returns a ChatThread for a recipient id, such as the id of a Recipient from
     * messageRecipients, and its thread id then feeds postChatMessage and markConversationRead.
     */
    suspend fun ensureConversation(recipientId: Int): ChatThread

    suspend fun messageRecipients(query: String): List<Recipient>

    suspend fun postChatMessage(threadId: Int, body: String): ChatMessage

    suspend fun markConversationRead(threadId: Int)

    suspend fun review(reviewId: Int): Review

    /** Returns the new like state of the review. */
    suspend fun toggleReviewLike(reviewId: Int): ReviewLike

    suspend fun joinReading(id: Int)

    suspend fun leaveReading(id: Int)

    suspend fun postComment(target: CommentTarget, text: String, parentId: Int?): Comment

    /**
     * Filters authors by an initial letter and a search query at the same time.
     */
    suspend fun authors(letter: String, query: String, offset: Int = 0): AuthorPage

    suspend fun author(authorId: Int): AuthorDetail

    suspend fun authorSeries(authorId: Int): List<AuthorSeries>

    suspend fun authorBooks(authorId: Int, offset: Int = 0): LibraryPage

    suspend fun readerActivity(username: String, offset: Int = 0): ActivityPage

    suspend fun comments(target: CommentTarget, offset: Int = 0): CommentPage

    suspend fun readerShelf(
        username: String,
        chip: ProfileShelfChip,
        offset: Int = 0,
    ): ReaderShelfPage

    /** A reader's profile, by username or by user id; neither given means the signed-in reader. */
    suspend fun readerProfile(username: String? = null, userId: Int? = null): ReaderProfile

    /**
     * Uses the same StatsPeriod and PeriodStatistics as periodStatistics, but for the named
     * reader.
     */
    suspend fun readerStats(username: String, period: StatsPeriod): PeriodStatistics

    /** One page of the activity feed, limited to the given event types. */
    suspend fun activity(scope: FeedScope, types: Set<String> = emptySet(), offset: Int = 0): ActivityPage

    /** Returns whether the user is followed afterwards. */
    suspend fun toggleFollow(userId: Int): Boolean

    /** The event groups the feed shows. */
    var feedGroups: Set<EventTypeGroup>

    /**
     * deviceInfo is a free-form String that the caller builds.
     */
    suspend fun sendFeedback(topic: String, message: String, deviceInfo: String)

    /**
     * Covers three of the switches in ProfileSettings; allowMessages is saved on its own through
     * saveAllowMessages.
     */
    suspend fun saveVisibility(activity: Boolean, books: Boolean, statistics: Boolean)

    suspend fun changeEmail(email: String)

    /**
     * Takes the old password together with the new one.
     */
    suspend fun changePassword(oldPassword: String, password: String)

    /**
     * The passwordChangedAt value in the result is nullable, so a caller must handle it being
     * absent.
     */
    suspend fun profileSettings(): ProfileSettings
}
