package com.dratenex.android.data

import com.dratenex.android.data.api.AddToShelfRequest
import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.DraftDto
import com.dratenex.android.data.api.FollowToggleRequest
import com.dratenex.android.data.api.LikeTargetRequest
import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.CalendarDay
import com.dratenex.android.model.CalendarDayDetail
import com.dratenex.android.model.CalendarDayBook
import com.dratenex.android.model.CalendarMonth
import com.dratenex.android.model.NewsPage
import com.dratenex.android.model.NewsPost
import com.dratenex.android.model.Review
import com.dratenex.android.model.ReviewDraft
import com.dratenex.android.model.ReviewDraftPage
import retrofit2.HttpException
import java.util.Locale

class ApiShelfRepository(
    private val api: DratenexApi,
) : ShelfRepository {
    override suspend fun reviewDrafts(offset: Int): ReviewDraftPage {
        return api.reviewDrafts(offset = offset).let {
            // hasNext depends only on whether the server sent a next link, not on comparing count
            // with the items loaded so far.
            ReviewDraftPage(
                count = it.count,
                drafts = it.results.map(::toReviewDraft),
                hasNext = it.next != null,
            )
        }
    }

    /**
     * Requests a single item only to read the total count from the page envelope; the results
     * themselves are ignored.
     */
    override suspend fun reviewDraftsCount(): Int = api.reviewDrafts(limit = 1).count

    private fun toReviewDraft(dto: DraftDto): ReviewDraft {
        return ReviewDraft(
            id = dto.id,
            bookId = dto.bookId,
            bookTitle = dto.bookTitle,
            bookAuthor = dto.bookAuthor,
            bookGenre = dto.bookGenre ?: "",
            bookCover = dto.bookCover,
            bookYear = dto.bookYear,
            bookPages = dto.bookPages ?: 0,
            title = dto.title,
            text = dto.text,
            rating = dto.rating,
            updatedLabel = dto.updatedLabel,
        )
    }

    override suspend fun review(reviewId: Int): Review {
        return toReview(api.reviewDetail(reviewId))
    }

    override suspend fun toggleReviewLike(reviewId: Int): ReviewLike {
        return api.toggleLike(
            LikeTargetRequest(
                appLabel = "library",
                model = "bookreview",
                objectId = reviewId,
            ),
        ).let { ReviewLike(liked = it.liked, count = it.likesCount) }
    }

    override suspend fun toggleFollow(userId: Int): Boolean {
        // Only the exact status "followed" yields true; any other status string, including an
        // unexpected one, reads as not following.
        return api.toggleFollow(FollowToggleRequest(userId = userId)).status == "followed"
    }

    override suspend fun readingCalendar(year: Int, month: Int): CalendarMonth {
        return api.readingCalendar(year = year, month = month).let {
            CalendarMonth(
                year = it.year,
                month = it.month,
                monthLabel = it.monthLabel,
                totalPages = it.totalPages,
                readingDays = it.readingDays,
                averagePages = it.averagePages,
                bestDayPages = it.bestDayPages,
                longestStreak = it.longestStreak,
                hasNext = it.hasNext,
                days = it.days.map { day ->
                    CalendarDay(
                        day = day.day,
                        pages = day.pages,
                        books = day.books,
                    )
                },
            )
        }
    }

    override suspend fun readingCalendarDay(year: Int, month: Int, day: Int): CalendarDayDetail {
        val date = isoDate(year, month, day)
        return api.readingCalendarDay(date).let {
            CalendarDayDetail(
                day = day,
                label = it.label,
                pages = it.pages,
                books = it.books.map { book ->
                    CalendarDayBook(
                        id = book.shelfId,
                        bookId = book.bookId,
                        title = book.title,
                        author = book.author,
                        cover = book.cover,
                        fromPage = book.fromPage,
                        toPage = book.toPage,
                        pages = book.pages,
                        finished = book.finished,
                    )
                },
            )
        }
    }

    private fun isoDate(year: Int, month: Int, day: Int): String {
        // Locale.US keeps the digits ASCII whatever the device locale; for example 2024, 3, 7
        // gives "2024-03-07", zero-padded to four, two and two places.
        return "%04d-%02d-%02d".format(Locale.US, year, month, day)
    }

    override suspend fun news(offset: Int): NewsPage {
        return api.news(offset = offset).let {
            NewsPage(
                count = it.count,
                posts = it.results.map(::toNewsPost),
                hasNext = it.next != null,
            )
        }
    }

    override suspend fun newsPost(postId: Int): NewsPost {
        return toNewsPost(api.newsDetail(postId))
    }

    override suspend fun addToShelf(form: AddToShelfForm) {
        try {
            api.addToShelf(
                AddToShelfRequest(
                    bookId = form.book.id,
                    status = form.status.apiCode,
                    bookTypeAvailability = form.availability.apiCode,
                    formats = form.formats.map { it.apiCode },
                ),
            )
        } catch (error: HttpException) {
            // Rethrows the original HttpException when validationMessage returns null, so callers
            // get either a readable validation error or the untouched HTTP failure.
            throw validationMessage(error)?.let { ApiValidationError(it) } ?: error
        }
    }
}
