package com.dratenex.android.data

import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.ChatMessageRequest
import com.dratenex.android.model.ActivityPage
import com.dratenex.android.model.ChatMessage
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ProfileShelfChip
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.ReaderProfile
import com.dratenex.android.model.ReaderShelfPage
import com.dratenex.android.model.Recipient
import com.dratenex.android.model.ReviewPage
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.model.StatsPeriod
import retrofit2.HttpException

class ApiShelfRepository(
    private val api: DratenexApi
) : ShelfRepository {

    override suspend fun postChatMessage(threadId: Int, body: String): ChatMessage =
        try {
            api.postChatMessage(threadId, ChatMessageRequest(body)).toChatMessage()
        } catch (e: HttpException) {
            // A server validation message is rethrown as ApiValidationError so callers can show
            // it; any other HTTP failure propagates unchanged.
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }

    override suspend fun markConversationRead(threadId: Int) {
        api.markConversationRead(threadId)
    }

    override suspend fun messageRecipients(query: String): List<Recipient> =
        api.messageRecipients(query = query).map { Recipient(it.id, it.username, it.avatarUrl) }

    override suspend fun unreadMessageCount(): Int =
        api.unreadMessages().unread

    override suspend fun readerProfile(username: String?, userId: Int?): ReaderProfile =
        api.readerProfile(username = username, userId = userId).run {
            ReaderProfile(
                id = id,
                username = this.username,
                avatarUrl = avatarUrl,
                joinedLabel = joinedLabel,
                joinedOn = joinedOn,
                isMe = isMe,
                isFollowing = isFollowing,
                followsMe = followsMe,
                canFollow = canFollow,
                canMessage = canMessage,
                followersCount = followersCount,
                followingCount = followingCount,
                reviewsCount = reviewsCount,
                shelfCounts = ShelfStatus.entries.associateWith { shelfCounts[it.apiCode] ?: 0 },
                availableSections = ProfileTab.entries
                    .filterTo(linkedSetOf()) { sections[it.section] == true }
            )
        }

    override suspend fun readerShelf(
        username: String,
        chip: ProfileShelfChip,
        offset: Int
    ): ReaderShelfPage {
        // Shelf and activity loads go through sectionOf with their tab, unlike reviews and stats,
        // which call the API directly.
        val page = sectionOf(ProfileTab.Shelf) {
            api.shelfBooks(
                limit = SHELF_PAGE_SIZE,
                offset = offset,
                targetUsername = username,
                statuses = chip.statuses.map { it.apiCode }
            )
        }
        // hasMore is true exactly when the server returned a next link, so paging stops on the
        // last page regardless of result size.
        return ReaderShelfPage(page.results.map { it.toBook() }, page.next != null)
    }

    override suspend fun readerActivity(
        username: String,
        offset: Int
    ): ActivityPage {
        val page = sectionOf(ProfileTab.Activity) {
            api.activity(scope = "user", offset = offset, targetUsername = username)
        }
        return ActivityPage(page.results.map { it.toActivityEvent() }, page.next != null)
    }

    override suspend fun readerReviews(
        username: String,
        offset: Int
    ): ReviewPage =
        api.reviews(null, offset = offset, targetUsername = username).run {
            ReviewPage(
                totalCount = count,
                reviews = results.map { it.toReview() },
                hasMore = next != null
            )
        }

    override suspend fun readerStats(
        username: String,
        period: StatsPeriod
    ): PeriodStatistics = statisticsOf(period, username)

}

/**
 * Page size sent for shelf requests; offsets advance in steps of this many books.
 */
private const val SHELF_PAGE_SIZE = 20
