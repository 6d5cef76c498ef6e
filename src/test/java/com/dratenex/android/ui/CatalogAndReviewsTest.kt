/*
 * Drives ShelfViewModel through ViewModelRule across the catalog, the filtered library, a catalog
 * book's detail, authors by letter, the reviews feed, the review editor and comment threads. Every
 * test signs in first, then calls view model actions. It uses app.until to wait for a state that
 * meets a condition and reads results from the state returned. Several tests chain steps, so each
 * wait must pass before the next action uses what it loaded.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.model.ShelfStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The catalog, the library, authors, reviews and comments, through the view model. */
@RunWith(RobolectricTestRunner::class)
class CatalogAndReviewsTest {
    @get:Rule
    val app = ViewModelRule()

    /**
     * A getter with no backing field, so each use reads app.viewModel again instead of keeping one
     * instance.
     */
    private val vm get() = app.viewModel

    @Test
    fun aBookFoundInTheCatalogGoesOnTheShelf() {
        app.signIn()
        vm.onCatalogQueryChange("Идиот")
        val found = app.until("found") { it.catalog?.books?.isNotEmpty() == true }.catalog!!.books.single()
        vm.openAddSheet(found)
        vm.setAddStatus(ShelfStatus.Reading)
        vm.confirmAddToShelf()
        // The added flag and the book's presence on the shelf are both required before its status
        // is read.
        val s = app.until("added") { it.addedToShelf && it.books.any { b -> b.title == "Идиот" } }
        assertEquals(ShelfStatus.Reading, s.books.first { it.title == "Идиот" }.status)
        // The catalog entry itself must also show as on the shelf after adding.
        assertTrue(s.catalog!!.books.single().onShelf)
    }

    @Test
    fun theLibraryFiltersByGenreAndYears() {
        app.signIn()
        vm.openBooks()
        app.until("library") { it.libraryBooks.size == 20 && it.genres.isNotEmpty() && !it.isLoadingLibrary }
        vm.toggleGenre(3)
        // Genre 3 narrows the 20 books to 4, and the check below shows they are the Фэнтези ones.
        app.until("fantasy") { !it.isLoadingLibrary && it.libraryTotal == 4 }
        vm.setYearRange(1950, 1960)
        val s = app.until("fifties") { !it.isLoadingLibrary && it.libraryTotal == 3 }
        assertTrue(s.libraryBooks.all { it.year in 1950..1960 && it.genre == "Фэнтези" })
        // One genre plus one year range count as two active filters.
        assertEquals(2, s.activeFilterCount)
        vm.clearFilters()
        app.until("all again") { !it.isLoadingLibrary && it.libraryTotal == 20 }
    }

    @Test
    fun aCatalogBookOpensWithItsLatestReview() {
        app.signIn()
        vm.openBooks()
        val book = app.until("library") { it.libraryBooks.size == 20 }.libraryBooks.first { it.title == "Мастер и Маргарита" }
        vm.openCatalogBook(book)
        val detail = app.until("detail") { it.catalogBook?.isLoaded == true }.catalogBook!!
        assertNotNull(detail.latestReview)
        // substringAfter(' ') keeps the text after the first space, so a first name followed by a
        // surname leaves only the surname.
        assertEquals("Булгаков", detail.authors.single().name.substringAfter(' '))
    }

    @Test
    fun authorsByLetterAndAnAuthorsBooksAndSeries() {
        app.signIn()
        vm.selectAuthorLetter("Т")
        val letters = app.until("letter") { !it.authors.isLoading && it.authors.authors.isNotEmpty() }
        // The letter gives exactly these two authors in this order, so first() opens Толкин, who
        // must have four books and one series of three.
        assertEquals(listOf("Толкин", "Толстой"), letters.authors.authors.map { it.lastName })
        vm.openAuthor(letters.authors.authors.first())
        val author = app.until("author") { it.author?.isLoading == false }.author!!
        assertEquals(4, author.books.size)
        assertEquals(listOf(3), author.series!!.map { it.books.size })
    }

    @Test
    fun theReviewsFeedAndALike() {
        app.signIn()
        vm.openReviews()
        // The first review not written by the signed-in reader is chosen.
        val review = app.until("reviews") { it.reviews.isNotEmpty() }.reviews.first { !it.isMine }
        vm.toggleReviewLike(review.id)
        val liked = app.until("liked") { s -> s.reviews.first { it.id == review.id }.liked != review.liked }
        // The count moves one step against the old state. With liked false and 7 likes it must
        // become 8; with liked true it must become 6.
        assertEquals(review.likes + if (review.liked) -1 else 1, liked.reviews.first { it.id == review.id }.likes)
    }

    @Test
    fun aReviewsDetailAndFollowingItsAuthor() {
        app.signIn()
        vm.openReviewDetail(3)
        val review = app.until("detail") { it.currentReview?.id == 3 }.currentReview!!
        vm.toggleReviewAuthorFollow()
        app.until("followed") { it.currentReview?.isFollowing == !review.isFollowing }
    }

    @Test
    fun aReviewIsPublishedOrKeptAsADraft() {
        app.signIn()
        vm.refreshDrafts()
        // The current draft count is the baseline: saving a draft raises it by one, and publishing
        // that draft lowers it again.
        val drafts = app.until("count") { it.draftsCount > 0 }.draftsCount
        vm.openReviewEditor(2)
        app.until("editor") { it.review != null }
        // The server refuses to publish an empty review; the editor stays open.
        vm.saveReview(draft = false)
        app.until("refused") { it.toast != null && !it.isSavingReview }
        // Read right after the wait, the editor must still hold the refused review.
        assertNotNull(app.state.review)

        vm.onReviewTitleChange("Эпопея")
        vm.onReviewTextChange("Долго, но не жаль ни одной страницы.")
        vm.setReviewRating(5)
        vm.saveReview(draft = true)
        app.until("draft") { it.review == null && it.draftsCount == drafts + 1 }

        vm.openDrafts()
        val draft = app.until("drafts") { it.drafts.size == drafts + 1 }.drafts.first { it.title == "Эпопея" }
        vm.openDraftEditor(draft)
        // Publishing the opened draft takes it out of the drafts, returning the count to the
        // baseline.
        vm.saveReview(draft = false)
        app.until("published") { it.review == null && it.draftsCount == drafts }
    }

    @Test
    fun commentsAreReadPostedAndRepliedTo() {
        app.signIn()
        vm.openComments(CommentTarget.book(1), CommentsContext.Book("Война и мир", "Лев Толстой", null))
        val first = app.until("comments") { it.comments?.isLoading == false }.comments!!
        // The book starts with a single comment, which the reply below targets.
        assertEquals(1, first.total)

        // A blank draft is not sent.
        vm.onCommentDraftChange("   ")
        vm.submitComment()
        // Checked without waiting: a blank draft never sets isSending.
        assertFalse(app.state.comments!!.isSending)

        vm.replyToComment(first.comments.single())
        vm.onCommentDraftChange("Дочитала!")
        vm.submitComment()
        val s = app.until("replied") { it.comments?.total == 2 && !it.comments.isLoading }.comments!!
        // The reply carries the replied-to comment's id as its parent, and sending clears the
        // draft.
        assertEquals(first.comments.single().id, s.comments.first { it.text == "Дочитала!" }.parentId)
        assertEquals("", s.draft)
    }
}
