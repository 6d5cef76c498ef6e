package com.dratenex.android.data

import com.dratenex.android.data.api.ActivityDto
import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.CommentCreateRequest
import com.dratenex.android.data.api.ShelfBookDto
import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.model.Book
import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentPage
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.FollowCounts
import com.dratenex.android.model.FollowUserPage
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.model.ReadingDetail
import com.dratenex.android.model.ReadingFilter
import com.dratenex.android.model.ReadingParticipant
import com.dratenex.android.model.ReadingSort
import com.dratenex.android.model.ShelfAvailability
import com.dratenex.android.model.ShelfStatus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.HttpException

/**
 * Maps API DTOs to model types, using the session's user id to mark the current user's own
 * entries.
 */
class ApiShelfRepository(
    private val api: DratenexApi,
    private val session: TokenStore,
) : ShelfRepository {
    /**
     * The actor is read into a local once so that the null check and the id comparison use the
     * same value.
     */
    private fun ActivityDto.toActivityEvent(): ActivityEvent {
        val actorUser = user
        return ActivityEvent(
            id = id,
            type = type,
            action = label,
            title = title,
            author = subtitle,
            timeAgo = occurredAgo,
            emoji = emoji,
            user = actorUser?.username.orEmpty(),
            actorId = actorUser?.id,
            avatarUrl = actorUser?.avatarUrl,
            // An event without a user object counts as the current user's own.
            isMe = actorUser == null || actorUser.id == session.userId,
        )
    }

    override suspend fun followCounts(): FollowCounts = api.followStatus(session.userId).let {
        FollowCounts(it.followersCount, it.followingCount)
    }

    override suspend fun follows(tab: FollowsTab, query: String?, offset: Int, username: String?): FollowUserPage {
        val res = when (tab) {
            FollowsTab.Followers -> api.followers(query, offset = offset, username = username)
            FollowsTab.Following -> api.following(query, offset = offset, username = username)
        }
        // The page reports more results only while the server returns a next link; an empty
        // results list with no next link ends paging.
        return FollowUserPage(res.results.map { it.toFollowUser() }, res.next != null)
    }


    override suspend fun comments(target: CommentTarget, offset: Int): CommentPage {
        val res = api.comments(target.target, target.objectId, offset = offset)
        // The total comes from the server, not from the size of this page.
        return CommentPage(res.results.map { it.toComment() }, res.total, res.next != null)
    }


    /**
     * A validation message in an HttpException is rethrown as ApiValidationError so the caller can
     * show it; any other HTTP failure propagates unchanged.
     */
    override suspend fun postComment(target: CommentTarget, text: String, parentId: Int?): Comment =
        try { api.postComment(CommentCreateRequest(target.target, target.objectId, text, parentId)).toComment() }
        catch (e: HttpException) { throw e.validationMessage()?.let(::ApiValidationError) ?: e }


    /** `(today - days, today)` as `yyyy-MM-dd`. */
    private fun dateRange(days: Int): Pair<String, String> {
        // Locale.US keeps the digits ASCII so the API always receives yyyy-MM-dd, whatever the
        // device locale.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val now = Calendar.getInstance()
        val until = fmt.format(now.time)
        // The end date is formatted before shifting, because add mutates the same Calendar;
        // reversing the order would make both ends equal. For days = 7 on 2020-01-10 the result is
        // ("2020-01-03", "2020-01-10").
        now.add(Calendar.DATE, -days)
        return fmt.format(now.time) to until
    }

    /**
     * A missing rating becomes 0 and a missing genre becomes an empty string, so Book never holds
     * null for either.
     */
    private fun ShelfBookDto.toBook(): Book = Book(
        shelfId = id,
        bookId = bookId,
        title = title,
        author = author,
        pages = pages,
        read = read,
        status = ShelfStatus.fromApiCode(status),
        rating = rating ?: 0,
        genre = genre.orEmpty(),
        description = description,
        hasReview = hasReview,
        cover = cover,
        availableFormats = formats,
        availability = ShelfAvailability.fromApiCode(availability),
    )


    override suspend fun readings(filter: ReadingFilter, sort: ReadingSort, offset: Int): ReadingsPage {
        val res = api.readings(filter.apiCode, sort.apiCode, offset = offset)
        return ReadingsPage(res.results.map { it.toReadingCard() }, res.count, res.next != null)
    }


    /**
     * Only the total count is read, so the request asks for a single result and the sort order has
     * no effect on the value.
     */
    override suspend fun activeReadingsCount(): Int = api.readings("active", "-created_at", 1).count


    override suspend fun reading(id: Int): ReadingDetail =
        api.reading(id).let { d ->
            ReadingDetail(
                reading = d.toReadingCard(),
                description = d.description,
                participants = d.participants.map { p ->
                    ReadingParticipant(p.id, p.username, p.avatarUrl, p.isCreator, p.percent, p.finished, p.rating, p.reviewId)
                },
                myPercent = d.myPercent,
                myUserBookId = d.myUserBookId,
                myReviewId = d.myReviewId,
            )
        }

}
