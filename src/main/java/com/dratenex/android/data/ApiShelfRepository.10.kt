package com.dratenex.android.data

import com.dratenex.android.data.api.CatalogBookDto
import com.dratenex.android.data.api.ChatMessageDto
import com.dratenex.android.data.api.CommentDto
import com.dratenex.android.data.api.ConversationDto
import com.dratenex.android.data.api.FollowUserDto
import com.dratenex.android.data.api.LibraryBookDto
import com.dratenex.android.data.api.NewsDto
import com.dratenex.android.data.api.ReadingDto
import com.dratenex.android.data.api.ReadingMessageDto
import com.dratenex.android.data.api.ReviewDto
import com.dratenex.android.model.CatalogBook
import com.dratenex.android.model.ChatMessage
import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentAuthor
import com.dratenex.android.model.FollowUser
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.NewsPost
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.ReadingBook
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingMessage
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.model.ReadingUser
import com.dratenex.android.model.Review
import com.dratenex.android.model.SectionHidden
import retrofit2.HttpException

/**
 * Maps API responses into the app's models for the shelf. It reads the signed-in user id from the
 * token store to work out which side of a conversation is "me".
 */
class ApiShelfRepository(
    private val session: TokenStore,
) : ShelfRepository {
    private companion object

    /**
     * Runs one profile-section request. A 403 means the section is hidden and is reported
     * as [SectionHidden] for the tab. Every other failure propagates.
     */
    private suspend fun <T> sectionOf(tab: ProfileTab, call: suspend () -> T): T = try {
        call()
    } catch (e: HttpException) {
        // Only status 403 is turned into SectionHidden. A 404, 500 or any non-HTTP exception is
        // rethrown unchanged, so callers still see real failures.
        if (e.code() == 403) throw SectionHidden(tab) else throw e
    }

    private fun ConversationDto.toChatThread(): ChatThread {
        // Picks the first participant who is not the signed-in user, so the thread shows the other
        // party. If every participant is the user (a chat with oneself), it falls back to the
        // first one. With no participants, mate is null and the thread gets id 0 and an empty
        // name.
        val mate = participants.firstOrNull { it.id != session.userId }
            ?: participants.firstOrNull()
        return ChatThread(
            id = id,
            userId = mate?.id ?: 0,
            username = mate?.username.orEmpty(),
            avatarUrl = mate?.avatarUrl,
            lastSeen = mate?.lastSeenLabel.orEmpty(),
            lastMessage = lastMessage?.body.orEmpty(),
            lastFromMe = lastMessage?.isMine == true,
            updatedAt = updatedLabel,
            unreadCount = unreadCount,
        )
    }

    private fun ChatMessageDto.toChatMessage() = ChatMessage(
        id = id,
        authorName = author?.username.orEmpty(),
        authorAvatar = author?.avatarUrl,
        text = body,
        isMine = isMine,
        time = timeLabel,
        dayLabel = dayLabel,
    )

    private fun ReadingDto.toReadingCard(): ReadingCard = ReadingCard(
        pk = pk,
        // A missing or blank name falls back to the book title — a card never loses a title.
        name = name?.takeIf { it.isNotBlank() } ?: book.title,
        status = ReadingStatus.fromApiCode(status),
        book = ReadingBook(
            id = book.id,
            title = book.title,
            author = book.author,
            genre = book.genre,
            cover = book.cover,
            year = book.year,
            pages = book.pages,
            rating = book.rating,
        ),
        creator = creator?.let { ReadingUser(it.id, it.username, it.avatarUrl) },
        pages = pages,
        startDate = startLabel,
        endDate = endLabel,
        countdownLabel = countdownLabel,
        countdownKind = countdownKind,
        progress = progress,
        participantCount = participantCount,
        participants = participantsPreview.map { ReadingUser(it.id, it.username, it.avatarUrl) },
        maxParticipants = maxParticipants,
        isParticipant = isParticipant,
        isCreator = isCreator,
        canJoin = canJoin,
        messagesCount = messagesCount,
    )

    private fun ReadingMessageDto.toReadingMessage() = ReadingMessage(
        pk = pk,
        username = username,
        avatar = avatar,
        text = text,
        isMe = thisUser,
        percent = percent,
        timeLabel = timeLabel,
        dayLabel = dayLabel,
        sentAt = createdAt,
    )

    private fun CommentDto.toComment() = Comment(
        id = id,
        parentId = parent,
        level = level,
        text = text,
        createdLabel = createdLabel,
        replies = replies,
        canReply = canReply,
        isMine = isMine,
        isTargetAuthor = isTargetAuthor,
        author = author?.let { CommentAuthor(it.id, it.username, it.avatarUrl) },
    )

    private fun NewsDto.toNewsPost() = NewsPost(
        id = id,
        title = title,
        createdLabel = createdLabel,
        excerpt = excerpt,
        text = text,
        sourceName = sourceName,
        sourceUrl = sourceUrl,
    )

    private fun FollowUserDto.toFollowUser() = FollowUser(
        id = id,
        username = username,
        avatarUrl = avatarUrl,
        isFollowing = isFollowing,
        followsMe = followsMe,
        followedLabel = followedLabel,
    )

    private fun ReviewDto.toReview() = Review(
        id = id,
        userId = userId,
        userName = username,
        userAvatar = avatarUrl,
        date = createdLabel,
        rating = rating,
        bookTitle = title,
        text = text,
        likes = likes,
        liked = liked,
        comments = comments,
        bookId = bookId,
        bookReviewTitle = bookTitle,
        bookAuthor = bookAuthor,
        bookGenre = bookGenre.orEmpty(),
        bookCover = bookCover,
        bookYear = bookYear,
        bookPages = bookPages ?: 0,
        booksRead = booksRead,
        isFollowing = isFollowing,
        isMine = isMine,
    )

    private fun LibraryBookDto.toLibraryBook() = LibraryBook(
        id = id,
        title = title,
        author = author,
        genre = genre.orEmpty(),
        cover = cover,
        year = year,
        pages = pages ?: 0,
        rating = rating,
        addedDaysAgo = addedDaysAgo,
        onShelf = onShelf,
    )

    private fun CatalogBookDto.toCatalogBook() = CatalogBook(
        id = id,
        title = title,
        author = author,
        genre = genre.orEmpty(),
        cover = cover,
        year = year,
        pages = pages ?: 0,
        onShelf = onShelf,
    )
}
