package com.dratenex.android.data

import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.EnsureThreadRequest
import com.dratenex.android.data.api.ReadingCreateRequest
import com.dratenex.android.data.api.ReadingMessageRequest
import com.dratenex.android.data.api.ReadingStatusRequest
import com.dratenex.android.model.ChatMessagePage
import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.NewReadingForm
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingMessage
import com.dratenex.android.model.ReadingMessagePage
import retrofit2.HttpException

/**
 * Maps API DTOs to models and turns HTTP errors into ApiValidationError wherever the server
 * supplies a readable message.
 */
class ApiShelfRepository(private val api: DratenexApi) : ShelfRepository {

    override suspend fun createReading(form: NewReadingForm): ReadingCard {
        // Без книги или дат запрос не отправляется.
        val book = form.book ?: throw ApiValidationError("Выберите книгу")
        // The form is checked before any network call, so a missing field never reaches the
        // server.
        val start = form.start ?: throw ApiValidationError("Укажите дату начала")
        val end = form.end ?: throw ApiValidationError("Укажите дату окончания")
        return try {
            toReadingCard(
                api.createReading(
                    ReadingCreateRequest(
                        name = form.name.trim(),
                        description = form.description.trim(),
                        book = book.id,
                        pages = form.pages,
                        maxParticipants = form.maxParticipants,
                        // Начало первого и конец последнего выбранного дня.
                        start = start.atStartOfDayIso(),
                        end = end.atEndOfDayIso(),
                    )
                )
            )
        } catch (e: HttpException) {
            // Ошибки по отдельным полям важнее общего сообщения.
            e.asFieldsRejected()?.let { throw it }
            // Order matters: a field-level rejection wins, then a general validation message, and
            // only then the raw HttpException.
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }
    }

    override suspend fun setReadingStatus(id: Int, status: String, early: Boolean) {
        try {
            // For any other status both flags go as null, so early is ignored.
            api.patchReadingStatus(id, ReadingStatusRequest(
                status = status,
                // Флаг раннего перехода отправляется только вместе со своим статусом.
                confirmEarlyStart = early.takeIf { status == "in_progress" },
                confirmEarlyFinish = early.takeIf { status == "finished" },
            ))
        } catch (e: HttpException) {
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }
    }

    override suspend fun joinReading(id: Int) {
        try {
            api.joinReading(id)
        } catch (e: HttpException) {
            // Сначала сообщение ответа 403, затем общее.
            throw (e.validationMessage(expected = 403) ?: e.validationMessage())
                ?.let(::ApiValidationError) ?: e
        }
    }

    override suspend fun leaveReading(id: Int) {
        // HTTP errors are not mapped here and reach the caller as HttpException.
        api.leaveReading(id)
    }

    override suspend fun readingMessages(id: Int, before: String?): ReadingMessagePage {
        val page = api.readingMessages(id, before)
        return ReadingMessagePage(
            messages = page.results.map { toReadingMessage(it) }.reversed(),
            hasMore = page.results.isNotEmpty() && page.next != null,
        )
    }

    override suspend fun postReadingMessage(id: Int, text: String): ReadingMessage =
        try {
            toReadingMessage(api.postReadingMessage(id, ReadingMessageRequest(text)))
        } catch (e: HttpException) {
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }

    override suspend fun conversations(): List<ChatThread> =
        api.conversations().map { toChatThread(it) }

    override suspend fun ensureConversation(recipientId: Int): ChatThread =
        try {
            toChatThread(api.ensureConversation(EnsureThreadRequest(recipientId)))
        } catch (e: HttpException) {
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }

    override suspend fun chatMessages(threadId: Int, limit: Int, offset: Int): ChatMessagePage {
        val page = api.chatMessages(threadId, limit, offset)
        return ChatMessagePage(
            messages = page.results.map { toChatMessage(it) },
            count = page.count,
            offset = offset,
        )
    }
}
