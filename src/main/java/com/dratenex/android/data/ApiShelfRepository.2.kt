package com.dratenex.android.data

import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.FeedbackRequest
import com.dratenex.android.data.api.LiveLibStartRequest
import com.dratenex.android.data.api.LiveLibStatusDto
import com.dratenex.android.model.Book
import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.CatalogSearch
import com.dratenex.android.model.LibraryPage
import com.dratenex.android.model.SimpleDate
import retrofit2.HttpException

class ApiShelfRepository(
    private val api: DratenexApi,
    private val session: TokenStore,
) : ShelfRepository {

    override suspend fun liveLibImport(): LiveLibImport =
        api.liveLibImportStatus().toImport()

    override suspend fun startLiveLibImport(username: String): LiveLibImport = try {
        api.startLiveLibImport(LiveLibStartRequest(username)).toImport()
    } catch (e: HttpException) {
        // A field rejection from the server becomes its own error type; any other HTTP failure is
        // rethrown unchanged.
        throw e.asFieldsRejected() ?: e
    }

    override suspend fun confirmLiveLibImport(): LiveLibImport =
        api.confirmLiveLibImport().toImport()

    override suspend fun sendFeedback(topic: String, message: String, deviceInfo: String) {
        try {
            api.sendFeedback(FeedbackRequest(topic, message, deviceInfo, platform = "android"))
        } catch (e: HttpException) {
            // Сначала сообщение для 429, затем обычное сообщение валидации.
            val text = e.validationMessage(429) ?: e.validationMessage()
            // When neither message can be read, the original HttpException propagates.
            throw if (text != null) ApiValidationError(text) else e
        }
    }

    private fun LiveLibStatusDto.toImport() = LiveLibImport(
        status = LiveLibStatus.fromApi(status),
        nickname = livelibUsername.orEmpty(),
        total = totalParsed,
        imported = importedCount,
        pending = toCreate,
        startedAt = parseDateTime(createdAt),
        error = errorMessage?.takeIf { it.isNotBlank() },
    )

    /** Отбрасывает часть после первого пробела и разбирает дату для показа. */
    private fun parseDateTime(value: String?): SimpleDate =
        SimpleDate.parseDisplay(value?.substringBefore(" "))

    override suspend fun signOut() {
        // A failed token revoke is ignored, so the local session is still cleared and sign-out
        // always finishes on the device.
        runCatching { api.revokeToken() }
        session.clearSession()
    }

    override suspend fun loadShelf(): List<Book> {
        val all = mutableListOf<Book>()
        var offset = 0
        do {
            val page = api.shelfBooks(limit = 100, offset = offset)
            all += page.results.map { it.toBook() }
            // The offset advances by the number of books actually returned, not by the requested
            // limit of 100, so a short page does not skip books.
            offset += page.results.size
        } while (page.next != null && page.results.isNotEmpty())
        return all
    }

    override suspend fun searchCatalog(query: String): CatalogSearch {
        val page = api.searchCatalog(query)
        return CatalogSearch(total = page.count, results = page.results.map { it.toCatalogBook() })
    }

    /** Поиск по каталогу Dratenex с фильтрами, постранично. */
    override suspend fun libraryBooks(query: String, filters: BookFilters, offset: Int): LibraryPage {
        val page = api.libraryBooks(
            search = query.trim(),
            genres = filters.genreIds.joinToString(","),
            yearFrom = filters.yearFrom,
            yearTo = filters.yearTo,
            sort = filters.sort.apiCode,
            available = if (filters.hideOnShelf) 1 else 0,
            offset = offset,
        )
        return LibraryPage(total = page.count, results = page.results.map { it.toLibraryBook() }, hasMore = page.next != null)
    }

    private companion object
}
