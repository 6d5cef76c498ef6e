/*
 * Adapts the remote REST API behind DratenexApi to the ShelfRepository interface: most overrides
 * call one or more endpoints and map the returned DTOs to model classes through private extension
 * mappers near the end of the class. Session state lives in TokenStore: signIn writes the token
 * and profile, signOut clears them, profileSettings refreshes the cached e-mail and name, and the
 * stored user id decides whether activity events count as the user's own and which side of a
 * conversation is the other person. Failed HTTP calls go through shared helpers that read the
 * error body as JSON: validationMessage picks the first string for one status code,
 * asFieldsRejected collects per-field messages, and sectionOf turns a 403 into SectionHidden for a
 * profile tab. Paged methods pass an offset through and report hasMore from the presence of a next
 * link, while loadShelf loops until every page is loaded. Period statistics start seven requests
 * in parallel inside one coroutine scope and combine their results.
 */
package com.dratenex.android.data

import com.dratenex.android.data.api.ActivityDto
import com.dratenex.android.data.api.AddToShelfRequest
import com.dratenex.android.data.api.AuthorDto
import com.dratenex.android.data.api.CatalogBookDto
import com.dratenex.android.data.api.ChangeEmailRequest
import com.dratenex.android.data.api.ChangePasswordRequest
import com.dratenex.android.data.api.ChatMessageDto
import com.dratenex.android.data.api.ChatMessageRequest
import com.dratenex.android.data.api.CommentCreateRequest
import com.dratenex.android.data.api.CommentDto
import com.dratenex.android.data.api.ConversationDto
import com.dratenex.android.data.api.DraftDto
import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.EnsureThreadRequest
import com.dratenex.android.data.api.FEEDBACK_SOURCE_ANDROID
import com.dratenex.android.data.api.FeedbackRequest
import com.dratenex.android.data.api.FollowToggleRequest
import com.dratenex.android.data.api.FollowUserDto
import com.dratenex.android.data.api.LibraryBookDto
import com.dratenex.android.data.api.LikeTargetRequest
import com.dratenex.android.data.api.LiveLibStartRequest
import com.dratenex.android.data.api.LiveLibStatusDto
import com.dratenex.android.data.api.MessagingSettingsDto
import com.dratenex.android.data.api.NewsDto
import com.dratenex.android.data.api.ProgressRequest
import com.dratenex.android.data.api.ReadingCreateRequest
import com.dratenex.android.data.api.ReadingDto
import com.dratenex.android.data.api.ReadingMessageDto
import com.dratenex.android.data.api.ReadingMessageRequest
import com.dratenex.android.data.api.ReadingStatusRequest
import com.dratenex.android.data.api.RegisterRequest
import com.dratenex.android.data.api.ResendVerificationRequest
import com.dratenex.android.data.api.ReviewDto
import com.dratenex.android.data.api.SaveReadingReviewRequest
import com.dratenex.android.data.api.SaveReviewRequest
import com.dratenex.android.data.api.ShelfBookDto
import com.dratenex.android.data.api.ShelfBookEditRequest
import com.dratenex.android.data.api.ShelfBookPatch
import com.dratenex.android.data.api.ShelfVisibilityDto
import com.dratenex.android.data.api.TokenRequest
import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.model.ActivityPage
import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.AuthorCard
import com.dratenex.android.model.AuthorDetail
import com.dratenex.android.model.AuthorPage
import com.dratenex.android.model.AuthorRef
import com.dratenex.android.model.AuthorSeries
import com.dratenex.android.model.Book
import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.BookSort
import com.dratenex.android.model.BookStats
import com.dratenex.android.model.CalendarDay
import com.dratenex.android.model.CalendarDayBook
import com.dratenex.android.model.CalendarDayDetail
import com.dratenex.android.model.CalendarMonth
import com.dratenex.android.model.CatalogBook
import com.dratenex.android.model.CatalogBookDetail
import com.dratenex.android.model.CatalogSearch
import com.dratenex.android.model.ChatMessage
import com.dratenex.android.model.ChatMessagePage
import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentAuthor
import com.dratenex.android.model.CommentPage
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.EditForm
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.model.FeedScope
import com.dratenex.android.model.FollowCounts
import com.dratenex.android.model.FollowUser
import com.dratenex.android.model.FollowUserPage
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.model.GenreCount
import com.dratenex.android.model.LabeledCount
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.LibraryGenre
import com.dratenex.android.model.LibraryPage
import com.dratenex.android.model.NewReadingForm
import com.dratenex.android.model.NewsPage
import com.dratenex.android.model.NewsPost
import com.dratenex.android.model.PaceDay
import com.dratenex.android.model.PeriodBucket
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ProfileShelfChip
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.ReaderProfile
import com.dratenex.android.model.ReaderShelfPage
import com.dratenex.android.model.ReadingBook
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingDetail
import com.dratenex.android.model.ReadingFilter
import com.dratenex.android.model.ReadingMessage
import com.dratenex.android.model.ReadingMessagePage
import com.dratenex.android.model.ReadingParticipant
import com.dratenex.android.model.ReadingReview
import com.dratenex.android.model.ReadingSort
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.model.ReadingUser
import com.dratenex.android.model.Recipient
import com.dratenex.android.model.Review
import com.dratenex.android.model.ReviewDraft
import com.dratenex.android.model.ReviewDraftPage
import com.dratenex.android.model.ReviewForm
import com.dratenex.android.model.ReviewPage
import com.dratenex.android.model.ReviewTab
import com.dratenex.android.model.SectionHidden
import com.dratenex.android.model.ShelfAvailability
import com.dratenex.android.model.ShelfComposition
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.model.StatsPeriod
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import retrofit2.HttpException

/**
 * Maps API responses into the app's models for the shelf. It reads the signed-in user id from the
 * token store to mark the current user's own entries and to work out which side of a conversation
 * is "me".
 */
class ApiShelfRepository(
    private val api: DratenexApi,
    private val session: TokenStore,
) : ShelfRepository {

    /**
     * Kept in the session as plain names and rebuilt into the enum set through
     * EventTypeGroup.fromNames on every read, so the value comes from TokenStore each time it is
     * read.
     */
    override var feedGroups: Set<EventTypeGroup>
        get() = EventTypeGroup.fromNames(session.feedGroups)
        set(value) {
            // mapTo a LinkedHashSet keeps the names in the iteration order of the given set.
            session.feedGroups = value.mapTo(LinkedHashSet()) { it.name }
        }

    /**
     * Only checks that a token is stored; the server is not asked whether that token is still
     * accepted.
     */
    override fun isSignedIn(): Boolean = session.token != null

    override fun storedAccount(): Account? {
        // Without a stored user name there is no account, even if other session fields are set.
        val userName = session.userName ?: return null
        // A missing e-mail becomes an empty string rather than null; the id is taken from
        // session.userId as it is.
        return Account(
            id = session.userId,
            userName = userName,
            email = session.email ?: "",
            avatarUrl = session.avatarUrl,
        )
    }

    /**
     * Signs in and stores the token and the user's profile in the session.
     * Throws `HttpException` on other HTTP errors.
     */
    override suspend fun signIn(email: String, password: String): Account {
        try {
            // The e-mail goes into the username field of the token request.
            val response = api.obtainToken(TokenRequest(username = email, password = password))
            // The token is written first and the profile fields after it; if obtainToken throws,
            // nothing in the session changes.
            session.token = response.token
            session.userId = response.user.id
            session.email = response.user.email
            session.userName = response.user.username
            session.avatarUrl = response.user.avatarUrl
            return Account(
                id = response.user.id,
                userName = response.user.username,
                email = response.user.email,
                avatarUrl = response.user.avatarUrl,
            )
        } catch (e: HttpException) {
            // A 403 means the e-mail is not confirmed yet; report it as a dedicated error.
            if (e.code() == HTTP_FORBIDDEN) {
                // The server's own 403 text is used when the body holds a non-blank string; the
                // fixed fallback text is used only otherwise.
                throw EmailNotVerified(
                    e.validationMessage(HTTP_FORBIDDEN)
                        ?: "Подтвердите e-mail — мы отправили ссылку на вашу почту.",
                )
            }
            // Every other status, including 400, is rethrown unchanged, so callers see the raw
            // HttpException.
            throw e
        }
    }

    /**
     * Creates an account, sending the password twice as confirmation. Field errors
     * from the server are thrown as [FieldsRejected].
     */
    override suspend fun register(username: String, email: String, password: String): String {
        val request = RegisterRequest(
            username = username,
            email = email,
            password = password,
            passwordConfirm = password,
        )
        return try {
            // Returns the e-mail from the server response, not the email argument.
            api.register(request).email
        } catch (e: HttpException) {
            // A 400 whose body is a JSON object with field messages becomes FieldsRejected; any
            // other failure, including a 400 with no usable fields, is rethrown as the original
            // HttpException.
            throw e.asFieldsRejected() ?: e
        }
    }

    /** Whether the username is still free to register. */
    override suspend fun isUsernameAvailable(username: String): Boolean =
        api.usernameAvailable(username).available

    /**
     * Re-sends the confirmation letter. A 429 turns into [ResendThrottled] with the
     * retry delay from its header; other errors carrying a message become
     * [ApiValidationError].
     */
    @Throws(ResendThrottled::class)
    override suspend fun resendVerification(email: String): String {
        return try {
            // On success the server's detail text is returned for display.
            api.resendVerification(ResendVerificationRequest(email)).detail
        } catch (e: HttpException) {
            // Checked before validationMessage, so a 429 never ends up as ApiValidationError.
            if (e.code() == HTTP_TOO_MANY_REQUESTS) {
                throw ResendThrottled(e.retryAfterSeconds())
            }
            // validationMessage defaults to status 400, so only a 400 with a non-blank string in
            // its body becomes ApiValidationError.
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }
    }

    /**
     * Seconds until a resend may be tried again: the `Retry-After` header when it
     * holds a positive number, otherwise [DEFAULT_RETRY_AFTER_SECONDS].
     */
    private fun HttpException.retryAfterSeconds(): Int =
        response()?.headers()?.get("Retry-After")?.toIntOrNull()?.takeIf { it > 0 }
            ?: DEFAULT_RETRY_AFTER_SECONDS

    // --- Account & privacy ------------------------------------------------------

    /**
     * Loads the account settings one after another — profile, shelf visibility and
     * the message toggle.
     */
    override suspend fun profileSettings(): ProfileSettings {
        // The three requests run one after another, not in parallel; if any of them fails, nothing
        // is written to the session.
        val user = api.currentUser()
        val flags = api.shelfVisibility()
        val msgSettings = api.messagingSettings()
        // Refreshes the cached e-mail and name so storedAccount matches the server afterwards; the
        // avatar and user id are not touched.
        session.email = user.email
        session.userName = user.username
        // passwordChangedAt goes through parseDateTime, so only its part before the first space is
        // parsed, and a null yields a null date.
        return ProfileSettings(
            email = user.email,
            passwordChangedAt = parseDateTime(user.passwordChangedAt),
            showActivity = flags.showActivity,
            showBooks = flags.showBooks,
            showStatistics = flags.showStatistics,
            allowMessages = msgSettings.allowMessages,
        )
    }

    override suspend fun saveVisibility(showActivity: Boolean, books: Boolean, statistics: Boolean) {
        // All three flags are sent on every save, so a caller changing one must pass the current
        // values of the other two.
        api.updateShelfVisibility(
            ShelfVisibilityDto(
                showActivity = showActivity,
                showBooks = books,
                showStatistics = statistics,
            ),
        )
    }

    override suspend fun saveAllowMessages(allowed: Boolean) {
        // Any failure reaches the caller unchanged; no validation message is extracted here.
        api.updateMessagingSettings(MessagingSettingsDto(allowMessages = allowed))
    }

    /** Requests an e-mail change; field errors are thrown as [FieldsRejected]. */
    override suspend fun changeEmail(email: String) {
        try {
            api.changeEmail(ChangeEmailRequest(email = email))
        } catch (e: HttpException) {
            throw e.asFieldsRejected() ?: e
        }
    }

    /**
     * Changes the password, sending the old one and two copies of the new one;
     * field errors are thrown as [FieldsRejected].
     */
    override suspend fun changePassword(oldPassword: String, password: String) {
        try {
            api.changePassword(
                ChangePasswordRequest(
                    oldPassword = oldPassword,
                    password = password,
                    passwordConfirm = password,
                ),
            )
        } catch (e: HttpException) {
            throw e.asFieldsRejected() ?: e
        }
    }

    /**
     * Reads the current import state; start and confirm map their responses through the same
     * toImport, so all three return the same shape.
     */
    override suspend fun liveLibImport(): LiveLibImport =
        api.liveLibImportStatus().toImport()

    /**
     * Only the start call maps a 400 with field messages to FieldsRejected; status and confirm let
     * every error through as it is.
     */
    override suspend fun startLiveLibImport(username: String): LiveLibImport = try {
        api.startLiveLibImport(LiveLibStartRequest(username)).toImport()
    } catch (e: HttpException) {
        throw e.asFieldsRejected() ?: e
    }

    override suspend fun confirmLiveLibImport(): LiveLibImport =
        api.confirmLiveLibImport().toImport()

    override suspend fun sendFeedback(topic: String, message: String, deviceInfo: String) {
        try {
            // Every report is tagged with FEEDBACK_SOURCE_ANDROID as its source.
            api.sendFeedback(FeedbackRequest(topic, message, deviceInfo, source = FEEDBACK_SOURCE_ANDROID))
        } catch (e: HttpException) {
            // Сначала сообщение для 429, затем обычное сообщение валидации.
            val text = e.validationMessage(HTTP_TOO_MANY_REQUESTS) ?: e.validationMessage()
            // When neither a 429 body nor a 400 body yields text, the original HttpException is
            // thrown.
            throw if (text != null) ApiValidationError(text) else e
        }
    }

    /**
     * A missing username becomes an empty string and a blank error message becomes null, so a
     * caller needs only a null check on errorMessage; the status string goes through
     * LiveLibStatus.fromApi.
     */
    private fun LiveLibStatusDto.toImport() = LiveLibImport(
        status = LiveLibStatus.fromApi(status),
        username = livelibUsername.orEmpty(),
        total = totalParsed,
        imported = importedCount,
        created = toCreate,
        startedAt = parseDateTime(createdAt),
        errorMessage = errorMessage?.takeIf { it.isNotBlank() },
    )

    /** Отбрасывает часть после первого пробела и разбирает дату для показа. */
    private fun parseDateTime(value: String?): SimpleDate? =
        SimpleDate.parseDisplay(value?.substringBefore(" "))

    override suspend fun signOut() {
        // runCatching swallows any failure of the revoke call, so local sign-out continues even
        // when the request cannot be made.
        runCatching { api.revokeToken() }
        // The session is cleared after the revoke attempt, whether that attempt succeeded or not.
        session.clearSession()
    }

    /**
     * Collects every page of the user's shelf into one list; unlike the other list methods it
     * returns only after paging ends.
     */
    override suspend fun loadShelf(): List<Book> {
        val all = mutableListOf<Book>()
        var offset = 0
        // The loop stops when a page has no next link or comes back empty; the empty check ends it
        // even if next stays non-null.
        do {
            // Pages of up to 100 rows are asked for; if the server fills each page, 230 books take
            // three requests at offsets 0, 100 and 200.
            val page = api.shelfBooks(limit = 100, offset = offset)
            all += page.results.map { it.toBook() }
            // The offset advances by the rows actually returned, not by the limit, so a server
            // that sends shorter pages still gets contiguous offsets.
            offset += page.results.size
        } while (page.next != null && page.results.isNotEmpty())
        return all
    }

    /**
     * No offset is passed, so only the first page is mapped, while total carries the server's full
     * count.
     */
    override suspend fun searchCatalog(query: String): CatalogSearch {
        val page = api.searchCatalog(query)
        return CatalogSearch(total = page.count, books = page.results.map { it.toCatalogBook() })
    }

    /** Поиск по каталогу Dratenex с фильтрами, постранично. */
    override suspend fun libraryBooks(query: String, filters: BookFilters, offset: Int): LibraryPage {
        // The query is trimmed, genre ids are joined with commas (an empty filter sends an empty
        // string) and hideOnShelf is sent as 1 or 0.
        val page = api.libraryBooks(
            query = query.trim(),
            genres = filters.genreIds.joinToString(","),
            yearFrom = filters.yearFrom,
            yearTo = filters.yearTo,
            sort = filters.sort.apiCode,
            hideShelf = if (filters.hideOnShelf) 1 else 0,
            offset = offset,
        )
        // hasMore is true whenever the response has a next link.
        return LibraryPage(total = page.count, books = page.results.map { it.toLibraryBook() }, hasMore = page.next != null)
    }

    // Suspend queries that fetch authors, genres, year bounds, book statistics, catalog details
    // and reviews from the API and map the results to model objects.
    override suspend fun authorBooks(authorId: Int, offset: Int): LibraryPage = api.libraryBooks(
        query = "", genres = "", yearFrom = null, yearTo = null,
        sort = BookSort.Alpha.apiCode, hideShelf = 0, authorId = authorId, offset = offset,
    ).let { response ->
        LibraryPage(
            total = response.count,
            books = response.results.map { it.toLibraryBook() },
            hasMore = response.next != null,
        )
    }

    /**
     * letter is forwarded as given while query is trimmed, so "  Tol " is sent as "Tol".
     */
    override suspend fun authors(letter: String, query: String, offset: Int): AuthorPage =
        api.authors(
            letter = letter,
            query = query.trim(),
            offset = offset,
        ).let { response ->
            AuthorPage(
                total = response.count,
                authors = response.results.map { it.toAuthorCard() },
                hasMore = response.next != null,
            )
        }

    /**
     * The card uses the same mapper as the author list; only the description is added, trimmed of
     * surrounding whitespace.
     */
    override suspend fun author(authorId: Int): AuthorDetail =
        api.author(authorId).let { dto ->
            AuthorDetail(
                card = dto.toAuthorCard(),
                description = dto.description.trim(),
            )
        }

    /**
     * booksCount is copied from the server and is not derived from the size of the mapped books
     * list.
     */
    override suspend fun authorSeries(authorId: Int): List<AuthorSeries> =
        api.authorSeries(authorId).map { series ->
            AuthorSeries(
                id = series.id,
                name = series.name,
                booksCount = series.booksCount,
                books = series.books.map { it.toLibraryBook() },
            )
        }

    /**
     * The DTO's pk becomes id, and booksCount and onShelfCount become books and onShelf.
     */
    private fun AuthorDto.toAuthorCard(): AuthorCard = AuthorCard(
        id = pk,
        firstName = firstName,
        lastName = lastName,
        country = country,
        photoUrl = photoUrl,
        books = booksCount,
        onShelf = onShelfCount,
    )

    // Жанры вместе с числом книг.
    override suspend fun genres(): List<LibraryGenre> = api.genreCounts().map { genre ->
        LibraryGenre(id = genre.id, name = genre.name, books = genre.books)
    }

    // Границы лет берутся из дат выпуска книг; нулевые и отрицательные годы отбрасываются.
    // Если годов нет, возвращается диапазон по умолчанию.
    override suspend fun yearBounds(): IntRange {
        // Nulls and years of 0 or less are dropped first; for [null, 0, 1950, 2010, -5] only 1950
        // and 2010 remain, giving 1950..2010.
        val years = api.bookYears().filterNotNull().filter { it > 0 }
        // An empty list returns BookFilters.DEFAULT_YEARS here; the max check below can only fail
        // when this one already has.
        val min = years.minOrNull() ?: return BookFilters.DEFAULT_YEARS
        val max = years.maxOrNull() ?: return BookFilters.DEFAULT_YEARS
        // A single remaining year gives a one-year range such as 1984..1984.
        return min..max
    }

    override suspend fun bookStats(bookId: Int): BookStats {
        // The full book detail is fetched even though only its stats block is used.
        val stats = api.bookDetail(bookId).stats
        return BookStats(
            reviews = stats.reviews,
            shelves = stats.shelves,
            readings = stats.readings,
            comments = stats.comments,
        )
    }

    // Полная карточка добирается по id книги. Поля, что уже заданы у пришедшей книги
    // (название, жанр, обложка, год, страницы), сохраняются; пустые берутся с сервера.
    override suspend fun catalogBookDetail(book: LibraryBook): CatalogBookDetail {
        val detail = api.bookDetail(book.id)
        // Title and genre count as empty when blank, pages when not positive, cover and year when
        // null; the genre comes from the first detail genre, the cover from the first image, and
        // pages fall to 0 when both sides lack them. Author names join first and last name with a
        // space after dropping blank parts, so a blank first name and "Homer" give "Homer".
        return CatalogBookDetail(
            book = book.copy(
                title = book.title.ifBlank { detail.name },
                genre = book.genre.ifBlank { detail.genres.firstOrNull()?.name.orEmpty() },
                coverUrl = book.coverUrl ?: detail.images.firstOrNull()?.image,
                year = book.year ?: detail.year,
                pages = if (book.pages > 0) book.pages else detail.pages ?: 0,
            ),
            description = detail.description,
            rating = detail.rating,
            stats = BookStats(
                reviews = detail.stats.reviews,
                shelves = detail.stats.shelves,
                readings = detail.stats.readings,
                comments = detail.stats.comments,
            ),
            latestReview = detail.latestReview?.toReview(),
            authors = detail.authors.map { author ->
                AuthorRef(
                    id = author.pk,
                    name = listOf(author.firstName, author.lastName)
                        .filter(String::isNotBlank)
                        .joinToString(" "),
                )
            },
            isLoaded = true,
        )
    }

    /**
     * tab.apiMine decides whose reviews are asked for; every row goes through the shared toReview
     * mapper.
     */
    override suspend fun reviews(tab: ReviewTab, offset: Int): ReviewPage =
        api.reviews(
            mine = tab.apiMine,
            offset = offset,
        ).let { response ->
            ReviewPage(
                total = response.count,
                reviews = response.results.map { it.toReview() },
                hasMore = response.next != null,
            )
        }

    override suspend fun reviewDrafts(offset: Int): ReviewDraftPage {
        return api.reviewDrafts(offset = offset).let {
            ReviewDraftPage(
                total = it.count,
                drafts = it.results.map(::toReviewDraft),
                hasMore = it.next != null,
            )
        }
    }

    /**
     * Asks for a single row and uses only the count, so the number of drafts is known without
     * loading them.
     */
    override suspend fun reviewDraftsCount(): Int = api.reviewDrafts(limit = 1).count

    /**
     * A missing genre becomes an empty string and missing pages become 0, the same defaults
     * toReview uses.
     */
    private fun toReviewDraft(dto: DraftDto): ReviewDraft {
        return ReviewDraft(
            id = dto.id,
            bookId = dto.bookId,
            bookTitle = dto.bookTitle,
            bookAuthor = dto.bookAuthor,
            bookGenre = dto.bookGenre ?: "",
            bookCoverUrl = dto.bookCover,
            bookYear = dto.bookYear,
            bookPages = dto.bookPages ?: 0,
            title = dto.title,
            text = dto.text,
            rating = dto.rating,
            updatedLabel = dto.updatedLabel,
        )
    }

    override suspend fun review(reviewId: Int): Review {
        return api.reviewDetail(reviewId).toReview()
    }

    override suspend fun toggleReviewLike(reviewId: Int): ReviewLike {
        // The liked object is named by a fixed app label and model name plus the review id; the
        // response gives the state and like count after the toggle.
        return api.toggleLike(
            LikeTargetRequest(
                appLabel = "library",
                model = "bookreview",
                objectId = reviewId,
            ),
        ).let { ReviewLike(liked = it.liked, likes = it.likesCount) }
    }

    override suspend fun toggleFollow(userId: Int): Boolean {
        // Any status text other than "followed" is read as not following.
        return api.toggleFollow(FollowToggleRequest(userId = userId)).status == "followed"
    }

    override suspend fun readingCalendar(year: Int, month: Int): CalendarMonth {
        // Year and month are taken from the response, not the arguments, and each day entry is
        // copied one to one.
        return api.readingCalendar(year = year, month = month).let {
            CalendarMonth(
                year = it.year,
                month = it.month,
                label = it.monthLabel,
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
        // The request date is built from the arguments, and the returned detail keeps the day
        // argument rather than a value from the response.
        val date = isoDate(year, month, day)
        return api.readingCalendarDay(date).let {
            CalendarDayDetail(
                day = day,
                label = it.label,
                pages = it.pages,
                books = it.books.map { book ->
                    CalendarDayBook(
                        shelfId = book.shelfId,
                        bookId = book.bookId,
                        title = book.title,
                        author = book.author,
                        coverUrl = book.cover,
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
        // Locale.US keeps the digits ASCII and the fields zero-padded; year 7, month 3, day 9
        // gives "0007-03-09". No range check is made on the values.
        return "%04d-%02d-%02d".format(Locale.US, year, month, day)
    }

    override suspend fun news(offset: Int): NewsPage {
        return api.news(offset = offset).let {
            NewsPage(
                total = it.count,
                posts = it.results.map { post -> post.toNewsPost() },
                hasMore = it.next != null,
            )
        }
    }

    override suspend fun newsPost(postId: Int): NewsPost {
        return api.newsDetail(postId).toNewsPost()
    }

    /**
     * The request carries only ids and API codes: the book id, the status and availability codes,
     * and one code per chosen format.
     */
    override suspend fun addToShelf(form: AddToShelfForm) {
        try {
            api.addToShelf(
                AddToShelfRequest(
                    book = form.book.id,
                    status = form.status.apiCode,
                    availability = form.availability.apiCode,
                    formats = form.formats.map { it.apiCode },
                ),
            )
        } catch (error: HttpException) {
            // Only a 400 with a non-blank message becomes ApiValidationError; every other failure
            // is rethrown as it came.
            throw error.validationMessage()?.let { ApiValidationError(it) } ?: error
        }
    }

    // Shelf repository backed by the Dratenex API; failed HTTP responses are read for
    // validation and field errors.
    override suspend fun setStatus(shelfId: Int, status: ShelfStatus) {
        // Only the status is set in the patch; setRating below sets only the rating the same way.
        api.updateShelfBook(shelfId, ShelfBookPatch(status = status.apiCode))
    }

    override suspend fun setRating(shelfId: Int, rating: Int) {
        api.updateShelfBook(shelfId, ShelfBookPatch(rating = rating))
    }

    override suspend fun addProgress(shelfId: Int, page: Int) {
        try {
            api.addProgress(shelfId, ProgressRequest(page))
        } catch (e: HttpException) {
            // Every 400 becomes ProgressRejected wrapping the original exception without reading
            // its body; other codes pass through unchanged.
            if (e.code() == HTTP_BAD_REQUEST) throw ProgressRejected(e)
            throw e
        }
    }

    // --- Edit data ---------------------------------------------------------------------------

    override suspend fun loadEditForm(book: Book): EditForm {
        // The detail is requested by book.id, and title, author and cover are copied from the
        // passed book rather than from the response.
        val d = api.shelfBookDetail(book.id)
        // With ownPages null and catalogPages 320, the form shows 320 pages even when detail.pages
        // or book.pages differ; catalogPages is also kept separately.
        return EditForm(
            bookId = book.id,
            title = book.title,
            author = book.author,
            coverUrl = book.coverUrl,
            // The user's pages (own → catalog → detail → book).
            pages = d.ownPages ?: d.catalogPages ?: d.pages ?: book.pages,
            catalogPages = d.catalogPages,
            availability = ShelfAvailability.fromApiCode(d.availability),
            started = SimpleDate.parseDisplay(d.timelineStartReading),
            finished = SimpleDate.parseDisplay(d.timelineEndReading),
            added = SimpleDate.parseDisplay(d.timelineAdded),
            availableSince = SimpleDate.parseDisplay(d.availableSince),
            soldSince = SimpleDate.parseDisplay(d.soldSince),
        )
    }

    override suspend fun saveEditForm(form: EditForm, cleared: Set<EditDateField>) {
        try {
            // Each date goes through dateOrClearForApi, so a field listed in cleared is sent as
            // cleared even if the form still holds a date, and an unset, uncleared date is sent as
            // null.
            api.updateShelfBookEntry(
                form.bookId,
                ShelfBookEditRequest(
                    pages = form.pages,
                    added = form.dateOrClearForApi(EditDateField.Added, cleared),
                    startReading = form.dateOrClearForApi(EditDateField.Started, cleared),
                    endReading = form.dateOrClearForApi(EditDateField.Finished, cleared),
                    availability = form.availability.apiCode,
                    availableSince = form.dateOrClearForApi(EditDateField.AvailableSince, cleared),
                    soldSince = form.dateOrClearForApi(EditDateField.SoldSince, cleared),
                ),
            )
        } catch (e: HttpException) {
            // Only a 400 with a message becomes ApiValidationError; other failures keep their
            // original type.
            throw e.validationMessage()?.let { ApiValidationError(it) } ?: e
        }
    }

    // A cleared date is sent as an empty string so the server removes it.
    private fun EditForm.dateOrClearForApi(
        field: EditDateField,
        cleared: Set<EditDateField>,
    ): String? = when {
        // Membership in cleared is checked first, so clearing wins over a date still present in
        // the form; otherwise the date goes through toApi, or stays null when unset.
        field in cleared -> ""
        else -> dateOf(field)?.toApi()
    }

    /**
     * The status check comes first, so the error body is read only when the code equals
     * expectedCode, which is 400 unless a caller passes another.
     */
    private fun HttpException.validationMessage(expectedCode: Int = HTTP_BAD_REQUEST): String? {
        if (code() != expectedCode) return null
        val json = errorJson()
        // The first string found anywhere in the body is taken; both {"detail": "Already on
        // shelf"} and {"pages": ["Too many"]} yield their text.
        val message = json?.let { it.firstValidationString() }
        // A blank string counts as no message, so callers fall back to the original exception.
        return message?.takeIf { it.isNotBlank() }
    }

    /**
     * Searches depth-first in order, and the first non-null primitive content wins; a JSON null
     * gives null, so the search moves on to the next value.
     */
    private fun JsonElement.firstValidationString(): String? = when (this) {
        is JsonPrimitive -> contentOrNull
        is JsonArray -> firstNotNullOfOrNull { it.firstValidationString() }
        is JsonObject -> values.firstNotNullOfOrNull { it.firstValidationString() }
    }

    private fun HttpException.fieldErrors(): Map<String, String> {
        // Only a top-level JSON object is accepted; an array or plain string body gives no field
        // errors.
        val json = errorJson() as? JsonObject ?: return emptyMap()
        // Each field keeps its first non-blank string, so {"email": ["Taken"], "username": []}
        // gives a map with only email to "Taken".
        return json.mapNotNull { (field, value) ->
            value.firstValidationString()
                ?.takeIf { it.isNotBlank() }
                ?.let { field to it }
        }.toMap()
    }

    private fun HttpException.asFieldsRejected(): FieldsRejected? {
        // Only 400 responses are examined, and an empty map yields null so callers can fall back
        // to another message or to the original error.
        if (code() != HTTP_BAD_REQUEST) return null
        val errors = fieldErrors()
        return if (errors.isEmpty()) null else FieldsRejected(errors)
    }

    private fun HttpException.errorJson(): JsonElement? {
        // Any failure while reading the body gives null instead of an exception.
        val raw = try { response()?.errorBody()?.string() } catch (e: Throwable) { null }
            ?: return null
        // A body that is not valid JSON also gives null, so the helpers above treat it as having
        // no message.
        return try { Json.parseToJsonElement(raw) } catch (e: Throwable) { null }
    }

    override suspend fun removeFromShelf(shelfId: Int) {
        api.deleteShelfBook(shelfId)
    }

    // --- Reviews -----------------------------------------------------------------------------

    override suspend fun loadReview(form: ReviewForm): ReviewForm {
        // Book reviews are loaded from myReview by book id; reading reviews need readingReviewId
        // and are handled below.
        if (!form.isReadingReview) {
            val r = api.myReview(form.bookId)
            // A server rating of 0 or less keeps the rating already in the form, so an unrated
            // review does not overwrite it.
            return form.copy(
                title = r.title,
                text = r.text,
                rating = if (r.rating > 0) r.rating else form.rating,
                isDraft = r.isDraft,
                exists = r.exists,
            )
        }
        // Without a readingReviewId there is nothing to load and the form is returned unchanged.
        val readingReviewId = form.readingReviewId ?: return form
        val r = api.readingReview(readingReviewId)
        // exists is set to true because the review was found by id; isDraft is left as the form
        // had it.
        return form.copy(
            title = r.title,
            text = r.text.orEmpty(),
            rating = if (r.rating > 0) r.rating else form.rating,
            exists = true,
        )
    }

    override suspend fun saveReview(form: ReviewForm, draft: Boolean) {
        try {
            // The branch depends on readingId, not on isReadingReview used by loadReview, and the
            // draft flag is sent only for book reviews.
            if (form.readingId != null) {
                api.saveReadingReview(
                    form.readingId,
                    SaveReadingReviewRequest(form.title, form.text, form.rating),
                )
            } else {
                api.saveReview(
                    form.bookId,
                    SaveReviewRequest(form.title, form.text, form.rating, draft),
                )
            }
        } catch (e: HttpException) {
            throw e.validationMessage()?.let { ApiValidationError(it) } ?: e
        }
    }

    /**
     * A null text becomes an empty string; the other fields are copied as they come.
     */
    override suspend fun readingReview(reviewId: Int): ReadingReview {
        val dto = api.readingReview(reviewId)
        return ReadingReview(
            id = dto.id,
            userName = dto.username,
            avatarUrl = dto.avatar,
            title = dto.title,
            text = dto.text.orEmpty(),
            rating = dto.rating,
        )
    }

    /**
     * No username means the signed-in user's own statistics, and a 403 is not turned into
     * SectionHidden.
     */
    override suspend fun periodStatistics(period: StatsPeriod): PeriodStatistics =
        statisticsOf(period, username = null)

    /**
     * Inside coroutineScope all seven requests start together; if one fails, the scope cancels the
     * others and its exception propagates. For another user, a 403 from any request becomes
     * SectionHidden for the Stats tab.
     */
    private suspend fun statisticsOf(period: StatsPeriod, username: String?): PeriodStatistics = coroutineScope {
        // Requests for a named user go through the Stats profile section.
        suspend fun <T> guarded(call: suspend () -> T): T =
            if (username == null) call() else sectionOf(ProfileTab.Stats, call)

        // dateRange yields from as today minus period.days and to as today, both as yyyy-MM-dd
        // strings.
        val (from, to) = dateRange(period.days)
        val reading = async { guarded { api.readingStatistics(from, to, username) } }
        val genres = async { guarded { api.genreStatistics(from, to, username) } }
        val weekday = async { guarded { api.weekdayPages(from, to, username) } }
        val pace = async { guarded { api.readingPace(from, to, username) } }
        val countries = async { guarded { api.authorCountryStatistics(from, to, username) } }
        val genders = async { guarded { api.authorGenderStatistics(from, to, username) } }
        // The shelf composition request takes no date range, only the user.
        val composition = async { guarded { api.shelfComposition(username) } }
        // The order of the awaits only fixes when results are read; every request is already
        // running by this point.
        val readingBuckets = reading.await().stats
        val weekdayStats = weekday.await()
        // Weekday pages are used only when exactly seven entries arrive; five entries give seven
        // zeros, while totalWeekdayPages still comes from the response.
        val weekdayPages = when (weekdayStats.stats.size) {
            WEEK_LENGTH -> weekdayStats.stats.map { it.pages }
            else -> List(WEEK_LENGTH) { 0 }
        }
        // booksFinished and pagesRead sum every bucket, including those without a periodDate that
        // the buckets list leaves out.
        PeriodStatistics(
            booksFinished = readingBuckets.sumOf { it.books },
            pagesRead = readingBuckets.sumOf { it.pages },
            genres = genres.await().stats.map { GenreCount(it.genre, it.books) },
            weekdayPages = weekdayPages,
            totalWeekdayPages = weekdayStats.totalPages,
            buckets = readingBuckets.mapNotNull { it.periodDate?.let { day -> PeriodBucket(day, it.books, it.pages) } },
            pace = pace.await().stats.map { PaceDay(it.date, it.pages, it.rollingAverage.toFloat()) },
            countries = countries.await().stats.map { LabeledCount(it.country, it.books) },
            genders = genders.await().stats.map { LabeledCount(it.gender, it.books) },
            composition = composition.await().run {
                // Counts are read by fixed API keys and a missing key counts as 0; the arguments
                // are positional, so their order must match the ShelfComposition constructor.
                ShelfComposition(
                    statuses["read"] ?: 0,
                    statuses["reading"] ?: 0,
                    statuses["want"] ?: 0,
                    formats["paper"] ?: 0,
                    formats["electronic"] ?: 0,
                    formats["audio"] ?: 0,
                    availability["on_shelf"] ?: 0,
                    availability["sold"] ?: 0,
                    availability["wishlist"] ?: 0,
                )
            },
        )
    }

    override suspend fun activity(scope: FeedScope, types: Set<String>, offset: Int): ActivityPage {
        // The type set is sent as a list in its iteration order; the scope goes by its API code.
        val dto = api.activity(scope.apiCode, types.toList(), offset = offset)
        return ActivityPage(
            events = dto.results.map { it.toActivityEvent() },
            hasMore = dto.next != null,
        )
    }

    private fun ActivityDto.toActivityEvent(): ActivityEvent {
        // Copying user into a local value lets its id be read after the null check below.
        val actorUser = user
        return ActivityEvent(
            id = id,
            type = type,
            label = label,
            title = title,
            subtitle = subtitle,
            occurredAgo = occurredAgo,
            emoji = emoji,
            authorName = actorUser?.username.orEmpty(),
            authorId = actorUser?.id,
            authorAvatarUrl = actorUser?.avatarUrl,
            // An event without a user object counts as the current user's own.
            isMine = actorUser == null || actorUser.id == session.userId,
        )
    }

    /**
     * The counts are requested for session.userId, the signed-in user.
     */
    override suspend fun followCounts(): FollowCounts = api.followStatus(session.userId).let {
        FollowCounts(it.followersCount, it.followingCount)
    }

    override suspend fun follows(tab: FollowsTab, query: String, offset: Int, username: String?): FollowUserPage {
        // Both tabs forward the same query, offset and username; only the endpoint differs.
        val res = when (tab) {
            FollowsTab.Followers -> api.followers(query, offset = offset, username = username)
            FollowsTab.Following -> api.following(query, offset = offset, username = username)
        }
        // No total is passed on; the page reports only its users and whether more exist.
        return FollowUserPage(res.results.map { it.toFollowUser() }, res.next != null)
    }


    override suspend fun comments(target: CommentTarget, offset: Int): CommentPage {
        // target.target and target.objectId name what the comments belong to; the total comes from
        // res.total, unlike other lists that use count.
        val res = api.comments(target.target, target.objectId, offset = offset)
        return CommentPage(res.results.map { it.toComment() }, res.total, res.next != null)
    }


    /**
     * parentId is forwarded as given; the created comment is mapped and returned, and a 400 with a
     * message becomes ApiValidationError.
     */
    override suspend fun postComment(target: CommentTarget, text: String, parentId: Int?): Comment =
        try { api.postComment(CommentCreateRequest(target.target, target.objectId, text, parentId)).toComment() }
        catch (e: HttpException) { throw e.validationMessage()?.let(::ApiValidationError) ?: e }


    /** `(today - days, today)` as `yyyy-MM-dd`. */
    private fun dateRange(days: Int): Pair<String, String> {
        // A new formatter is made per call, and Calendar.getInstance uses the device's default
        // time zone and locale calendar.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val now = Calendar.getInstance()
        // until must be formatted before now.add moves the calendar back, since add changes now in
        // place; reversing the steps would give both ends the same day.
        val until = fmt.format(now.time)
        // With days = 7, from is the day exactly seven calendar days before until.
        now.add(Calendar.DATE, -days)
        return fmt.format(now.time) to until
    }

    /**
     * A missing rating becomes 0 and a missing genre an empty string; status and availability go
     * through their fromApiCode lookups.
     */
    private fun ShelfBookDto.toBook(): Book = Book(
        id = id,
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
        coverUrl = cover,
        formats = formats,
        availability = ShelfAvailability.fromApiCode(availability),
    )


    override suspend fun readings(filter: ReadingFilter, sort: ReadingSort, offset: Int): ReadingsPage {
        // The page keeps the server's count and sets hasMore from the next link.
        val res = api.readings(filter.apiCode, sort.apiCode, offset = offset)
        return ReadingsPage(res.results.map { it.toReadingCard() }, res.count, res.next != null)
    }


    /**
     * Only the count of the response is used; the filter and sort are given as raw API codes here
     * rather than through the enums.
     */
    override suspend fun activeReadingsCount(): Int = api.readings("active", "-created_at", 1).count


    /**
     * Participant fields are passed positionally, so their order must match the ReadingParticipant
     * constructor.
     */
    override suspend fun reading(id: Int): ReadingDetail =
        api.reading(id).let { d ->
            ReadingDetail(
                card = d.toReadingCard(),
                description = d.description,
                participants = d.participants.map { p ->
                    ReadingParticipant(p.id, p.username, p.avatarUrl, p.isCreator, p.percent, p.finished, p.rating, p.reviewId)
                },
                myPercent = d.myPercent,
                myUserBookId = d.myUserBookId,
                myReviewId = d.myReviewId,
            )
        }

    override suspend fun createReading(form: NewReadingForm): ReadingCard {
        // Без книги или дат запрос не отправляется.
        val book = form.book ?: throw ApiValidationError("Выберите книгу")
        // The checks run in order, so with neither a book nor a start date only the book message
        // is thrown, and no request is made.
        val start = form.start ?: throw ApiValidationError("Укажите дату начала")
        val end = form.end ?: throw ApiValidationError("Укажите дату окончания")
        return try {
            // Name and description are trimmed, and the chosen start and end dates become the
            // start of the first day and the end of the last day.
            api.createReading(
                    ReadingCreateRequest(
                        name = form.name.trim(),
                        description = form.description.trim(),
                        book = book.id,
                        pages = form.pages,
                        maxParticipants = form.maxParticipants,
                        // Начало первого и конец последнего выбранного дня.
                        startDate = start.atStartOfDayIso(),
                        endDate = end.atEndOfDayIso(),
                    )
                ).toReadingCard()
        } catch (e: HttpException) {
            // Ошибки по отдельным полям важнее общего сообщения.
            e.asFieldsRejected()?.let { throw it }
            // Reached only when no field errors were found; then a 400 message becomes
            // ApiValidationError, or the original error is thrown.
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }
    }

    override suspend fun setReadingStatus(id: Int, status: String, early: Boolean) {
        try {
            // With status "finished" and early true, finishEarly is true and startEarly null; any
            // status other than the two checked sends both as null.
            api.patchReadingStatus(id, ReadingStatusRequest(
                status = status,
                // Флаг раннего перехода отправляется только вместе со своим статусом.
                startEarly = early.takeIf { status == "in_progress" },
                finishEarly = early.takeIf { status == "finished" },
            ))
        } catch (e: HttpException) {
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }
    }

    override suspend fun joinReading(id: Int) {
        try {
            // A message from a 403 body is preferred, then one from a 400; when neither exists,
            // the original error is thrown.
            api.joinReading(id)
        } catch (e: HttpException) {
            // Сначала сообщение ответа 403, затем общее.
            throw (e.validationMessage(expectedCode = HTTP_FORBIDDEN) ?: e.validationMessage())
                ?.let(::ApiValidationError) ?: e
        }
    }

    override suspend fun leaveReading(id: Int) {
        // Failures are not mapped here and reach the caller as raw exceptions.
        api.leaveReading(id)
    }

    override suspend fun readingMessages(id: Int, before: String?): ReadingMessagePage {
        val page = api.readingMessages(id, before)
        // The page is reversed from the order the server sent it in; hasMore needs both a
        // non-empty page and a next link, so an empty page ends paging.
        return ReadingMessagePage(
            messages = page.results.map { it.toReadingMessage() }.reversed(),
            hasMore = page.results.isNotEmpty() && page.next != null,
        )
    }

    override suspend fun postReadingMessage(id: Int, text: String): ReadingMessage =
        try {
            api.postReadingMessage(id, ReadingMessageRequest(text)).toReadingMessage()
        } catch (e: HttpException) {
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }

    /**
     * Each thread is mapped through toChatThread, which uses the session user id to pick the other
     * participant.
     */
    override suspend fun conversations(): List<ChatThread> =
        api.conversations().map { it.toChatThread() }

    override suspend fun ensureConversation(recipientId: Int): ChatThread =
        try {
            api.ensureConversation(EnsureThreadRequest(recipientId)).toChatThread()
        } catch (e: HttpException) {
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }

    override suspend fun chatMessages(threadId: Int, limit: Int, offset: Int): ChatMessagePage {
        // The requested offset is returned with the page together with the server's total; there
        // is no hasMore flag, so callers compare offset and total themselves.
        val page = api.chatMessages(threadId, limit, offset)
        return ChatMessagePage(
            messages = page.results.map { it.toChatMessage() },
            total = page.count,
            offset = offset,
        )
    }

    override suspend fun postChatMessage(threadId: Int, body: String): ChatMessage =
        try {
            api.postChatMessage(threadId, ChatMessageRequest(body)).toChatMessage()
        } catch (e: HttpException) {
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }

    override suspend fun markConversationRead(threadId: Int) {
        api.markConversationRead(threadId)
    }

    /**
     * Each result is mapped positionally into Recipient as id, username and avatar URL.
     */
    override suspend fun messageRecipients(query: String): List<Recipient> =
        api.messageRecipients(query = query).map { Recipient(it.id, it.username, it.avatarUrl) }

    override suspend fun unreadMessageCount(): Int =
        api.unreadMessages().unread

    /**
     * Both username and userId are forwarded, and either may be null.
     */
    override suspend fun readerProfile(username: String?, userId: Int?): ReaderProfile =
        api.readerProfile(username = username, targetUserId = userId).run {
            // Every ShelfStatus gets a count, 0 when the server omits it; sections keeps only tabs
            // whose section flag is exactly true, in ProfileTab declaration order, so a false or
            // missing flag leaves the tab out.
            ReaderProfile(
                id = id,
                userName = this.username,
                avatarUrl = avatarUrl,
                joinedLabel = joinedLabel,
                joinedOn = joinedOn,
                isMe = isMe,
                isFollowing = isFollowing,
                followsMe = followsMe,
                canFollow = canFollow,
                canMessage = canMessage,
                followers = followersCount,
                following = followingCount,
                reviews = reviewsCount,
                shelfCounts = ShelfStatus.entries.associateWith { shelfCounts[it.apiCode] ?: 0 },
                sections = ProfileTab.entries
                    .filterTo(linkedSetOf()) { sections[it.section] == true }
            )
        }

    override suspend fun readerShelf(
        username: String,
        chip: ProfileShelfChip,
        offset: Int
    ): ReaderShelfPage {
        // A 403 here becomes SectionHidden for the Shelf tab; the page size is SHELF_PAGE_SIZE and
        // the statuses come from the chip as API codes.
        val page = sectionOf(ProfileTab.Shelf) {
            api.shelfBooks(
                limit = SHELF_PAGE_SIZE,
                offset = offset,
                username = username,
                statuses = chip.statuses.map { it.apiCode }
            )
        }
        // No total is kept for another reader's shelf, only whether a next page exists.
        return ReaderShelfPage(page.results.map { it.toBook() }, page.next != null)
    }

    override suspend fun readerActivity(
        username: String,
        offset: Int
    ): ActivityPage {
        // Asks for the user scope of the activity feed for this username; a 403 becomes
        // SectionHidden for the Activity tab.
        val page = sectionOf(ProfileTab.Activity) {
            api.activity(scope = "user", offset = offset, username = username)
        }
        return ActivityPage(page.results.map { it.toActivityEvent() }, page.next != null)
    }

    override suspend fun readerReviews(
        username: String,
        offset: Int
    ): ReviewPage =
        api.reviews(null, offset = offset, username = username).run {
            ReviewPage(
                total = count,
                reviews = results.map { it.toReview() },
                hasMore = next != null
            )
        }

    /**
     * Same as periodStatistics, but with a username, so every request goes through sectionOf.
     */
    override suspend fun readerStats(
        username: String,
        period: StatsPeriod
    ): PeriodStatistics = statisticsOf(period, username)

    /**
     * Runs one profile-section request. A 403 means the section is hidden and is reported
     * as [SectionHidden] for the tab. Every other failure propagates.
     */
    private suspend fun <T> sectionOf(tab: ProfileTab, call: suspend () -> T): T = try {
        // Exceptions other than HttpException, such as network I/O failures, pass through
        // untouched.
        call()
    } catch (e: HttpException) {
        // Only a 403 is turned into SectionHidden; every other HTTP status is rethrown as it came.
        if (e.code() == HTTP_FORBIDDEN) throw SectionHidden(tab) else throw e
    }

    private fun ConversationDto.toChatThread(): ChatThread {
        // The other side is the first participant whose id differs from the signed-in user; if all
        // ids match, the first participant is used, and with none the thread gets userId 0 and an
        // empty name.
        val mate = participants.firstOrNull { it.id != session.userId }
            ?: participants.firstOrNull()
        // previewIsMine is true only when isMine is exactly true, and a thread with no last
        // message gets an empty preview.
        return ChatThread(
            id = id,
            userId = mate?.id ?: 0,
            userName = mate?.username.orEmpty(),
            avatarUrl = mate?.avatarUrl,
            lastSeenLabel = mate?.lastSeenLabel.orEmpty(),
            preview = lastMessage?.body.orEmpty(),
            previewIsMine = lastMessage?.isMine == true,
            timeLabel = updatedLabel,
            unread = unreadCount,
        )
    }

    /**
     * A message without an author gets an empty name and no avatar; isMine comes from the server.
     */
    private fun ChatMessageDto.toChatMessage() = ChatMessage(
        id = id,
        userName = author?.username.orEmpty(),
        avatarUrl = author?.avatarUrl,
        text = body,
        isMine = isMine,
        timeLabel = timeLabel,
        dayLabel = dayLabel,
    )

    /**
     * Book fields are copied one to one into ReadingBook, while the creator and the participant
     * preview both become ReadingUser values.
     */
    private fun ReadingDto.toReadingCard(): ReadingCard = ReadingCard(
        id = pk,
        // A missing or blank name falls back to the book title — a card never loses a title.
        name = name?.takeIf { it.isNotBlank() } ?: book.title,
        status = ReadingStatus.fromApiCode(status),
        book = ReadingBook(
            id = book.id,
            title = book.title,
            author = book.author,
            genre = book.genre,
            coverUrl = book.cover,
            year = book.year,
            pages = book.pages,
            rating = book.rating,
        ),
        creator = creator?.let { ReadingUser(it.id, it.username, it.avatarUrl) },
        pages = pages,
        startLabel = startLabel,
        endLabel = endLabel,
        countdownLabel = countdownLabel,
        countdownKind = countdownKind,
        progress = progress,
        participantCount = participantCount,
        participantsPreview = participantsPreview.map { ReadingUser(it.id, it.username, it.avatarUrl) },
        maxParticipants = maxParticipants,
        isParticipant = isParticipant,
        isCreator = isCreator,
        canJoin = canJoin,
        messagesCount = messagesCount,
    )

    /**
     * isMine is taken from the server's thisUser flag, unlike activity events, which compare ids
     * with the session.
     */
    private fun ReadingMessageDto.toReadingMessage() = ReadingMessage(
        id = pk,
        userName = username,
        avatarUrl = avatar,
        text = text,
        isMine = thisUser,
        percent = percent,
        timeLabel = timeLabel,
        dayLabel = dayLabel,
        createdAt = createdAt,
    )

    /**
     * parent becomes parentId, and an absent author stays null instead of becoming an empty
     * placeholder.
     */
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

    /**
     * Copies every field as it comes, with no defaults for missing values.
     */
    private fun NewsDto.toNewsPost() = NewsPost(
        id = id,
        title = title,
        createdLabel = createdLabel,
        excerpt = excerpt,
        text = text,
        sourceName = sourceName,
        sourceUrl = sourceUrl,
    )

    /**
     * The username becomes name, and the follow flags are copied from the server as they are.
     */
    private fun FollowUserDto.toFollowUser() = FollowUser(
        id = id,
        name = username,
        avatarUrl = avatarUrl,
        isFollowing = isFollowing,
        followsMe = followsMe,
        followedLabel = followedLabel,
    )

    /**
     * Only genre and pages get defaults, an empty string and 0; every other field, the ownership
     * flag included, comes straight from the server.
     */
    private fun ReviewDto.toReview() = Review(
        id = id,
        userId = userId,
        userName = username,
        avatarUrl = avatarUrl,
        createdLabel = createdLabel,
        rating = rating,
        title = title,
        text = text,
        likes = likes,
        liked = liked,
        comments = comments,
        bookId = bookId,
        bookTitle = bookTitle,
        bookAuthor = bookAuthor,
        bookGenre = bookGenre.orEmpty(),
        bookCoverUrl = bookCover,
        bookYear = bookYear,
        bookPages = bookPages ?: 0,
        booksRead = booksRead,
        isFollowing = isFollowing,
        isMine = isMine,
    )

    /**
     * A missing genre becomes an empty string and missing pages become 0; the rating and onShelf
     * flag are copied.
     */
    private fun LibraryBookDto.toLibraryBook() = LibraryBook(
        id = id,
        title = title,
        author = author,
        genre = genre.orEmpty(),
        coverUrl = cover,
        year = year,
        pages = pages ?: 0,
        rating = rating,
        addedDaysAgo = addedDaysAgo,
        onShelf = onShelf,
    )

    /**
     * Uses the same defaults as toLibraryBook for genre and pages, without a rating or added-days
     * field.
     */
    private fun CatalogBookDto.toCatalogBook() = CatalogBook(
        id = id,
        title = title,
        author = author,
        genre = genre.orEmpty(),
        coverUrl = cover,
        year = year,
        pages = pages ?: 0,
        onShelf = onShelf,
    )

    private companion object {
        const val HTTP_BAD_REQUEST = 400
        const val HTTP_FORBIDDEN = 403
        const val HTTP_TOO_MANY_REQUESTS = 429
        // WEEK_LENGTH is the exact number of weekday entries statisticsOf accepts before it falls
        // back to zeros.
        const val WEEK_LENGTH = 7
        /** Delay used when a 429 arrives without a usable `Retry-After`. */
        const val DEFAULT_RETRY_AFTER_SECONDS = 60 * 60
    }
}

/**
 * Used only by readerShelf; the own-shelf loader asks for pages of 100 instead.
 */
private const val SHELF_PAGE_SIZE = 20
