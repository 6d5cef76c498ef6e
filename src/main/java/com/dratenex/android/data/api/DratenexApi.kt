package com.dratenex.android.data.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit-интерфейс к Dratenex API. Пути — относительно BASE_URL.
 */
interface DratenexApi {

    // ── Auth ───────────────────────────────────────────────────────────

    @POST("accounts/token")
    suspend fun obtainToken(@Body body: TokenRequest): TokenResponse

    /**
     * No body is sent and the return type is Unit, so any response body is discarded and only a
     * non-2xx status surfaces, as an HttpException.
     */
    @POST("accounts/token/revoke")
    suspend fun revokeToken()

    /**
     * Takes no parameters, so the server must identify the account from the request itself. This
     * call does not name the user.
     */
    @GET("accounts/me")
    suspend fun currentUser(): AccountDto

    /** Регистрация нового пользователя. */
    @POST("accounts/register")
    suspend fun register(@Body body: RegisterRequest): RegisterResponse

    /** Повторная отправка кода подтверждения. */
    @POST("accounts/resend-verification")
    suspend fun resendVerification(@Body body: ResendVerificationRequest): DetailResponse

    /** Смена email текущего пользователя. */
    @POST("accounts/register-email")
    suspend fun changeEmail(@Body body: ChangeEmailRequest)

    /** Смена пароля текущего пользователя. */
    @POST("accounts/change-password")
    suspend fun changePassword(@Body body: ChangePasswordRequest)

    // ── Каталог ────────────────────────────────────────────────────────

    @GET("library/books/catalog/")
    suspend fun libraryBooks(
        @Query("q") query: String,
        @Query("genres") genres: String,
        @Query("year_from") yearFrom: Int?,
        @Query("year_to") yearTo: Int?,
        @Query("sort") sort: String,
        @Query("hide_shelf") hideShelf: Int,
        // Необязательные: фильтр по автору (null → retrofit опускает параметр)
        // и пагинация.
        @Query("author") authorId: Int? = null,
        @Query("limit") limit: Int = BOOKS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
    ): PageDto<LibraryBookDto>

    /** Поиск книг в каталоге (`/library/books/search/`). */
    @GET("library/books/search/")
    suspend fun searchCatalog(
        @Query("q") query: String,
        @Query("limit") limit: Int = CATALOG_PAGE_LIMIT,
    ): PageDto<CatalogBookDto>

    /** Каталог авторов (`/library/authors/catalog/`). */
    @GET("library/authors/catalog/")
    suspend fun authors(
        @Query("letter") letter: String,
        @Query("q") query: String,
        @Query("limit") limit: Int = AUTHORS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
    ): PageDto<AuthorDto>

    /** Карточка автора (`/library/authors/<id>`) → [AuthorDto]. */
    @GET("library/authors/{pk}")
    suspend fun author(@Path("pk") id: Int): AuthorDto

    /** Серии автора (`/library/authors/<id>/series`) → массив [AuthorSeriesDto].
     *  ⚠ без `/` в конце, голый массив без пагинации. */
    @GET("library/authors/{pk}/series")
    suspend fun authorSeries(@Path("pk") id: Int): List<AuthorSeriesDto>

    /** Список жанров с числом книг (`/library/genres/counts/`). */
    @GET("library/genres/counts/")
    suspend fun genreCounts(): List<GenreCountDto>

    /** Годы изданий книг (`/library/years`) → голый массив чисел. */
    @GET("library/years")
    suspend fun bookYears(): List<Int>

    /** Карточка книги (`/library/books/<id>`). */
    @GET("library/books/{pk}")
    suspend fun bookDetail(@Path("pk") id: Int): BookDetailDto

    // ── Полка ──────────────────────────────────────────────────────────

    /** Список полки пользователя. Фильтрация по статусам и username — параметрами. */
    @GET("shelf/books/list/")
    suspend fun shelfBooks(
        @Query("limit") limit: Int = SHELF_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
        // Чужой username; null → свой.
        @Query("username") username: String? = null,
        @Query("status") statuses: List<String> = emptyList(),
    ): PageDto<ShelfBookDto>

    /** Добавление книги на полку. */
    @POST("shelf/books")
    suspend fun addToShelf(@Body body: AddToShelfRequest)

    /** Карточка книги на полке (`/shelf/books/<id>/`). */
    @GET("shelf/books/{pk}/")
    suspend fun shelfBookDetail(@Path("pk") id: Int): ShelfBookDetailDto

    /** Изменение книги на полке. */
    @PATCH("shelf/books/{pk}")
    suspend fun updateShelfBook(
        @Path("pk") id: Int,
        @Body patch: ShelfBookPatch,
    )

    /** Изменение записи хронологии книги на полке. */
    @PATCH("shelf/books/{pk}/timeline/")
    suspend fun updateShelfBookEntry(
        @Path("pk") id: Int,
        @Body body: ShelfBookEditRequest,
    )

    /** Удаление книги с полки. */
    @DELETE("shelf/books/{pk}")
    suspend fun deleteShelfBook(@Path("pk") id: Int)

    /** Добавление прогресса чтения книги на полке. */
    @POST("shelf/{pk}/progress")
    suspend fun addProgress(
        @Path("pk") id: Int,
        @Body body: ProgressRequest,
    )

    /** Видимость полки. */
    @GET("shelf/visibility/")
    suspend fun shelfVisibility(): ShelfVisibilityDto

    /** Обновление видимости полки. */
    @PATCH("shelf/visibility/")
    suspend fun updateShelfVisibility(
        @Body body: ShelfVisibilityDto,
    ): ShelfVisibilityDto

    /** Дашборд полки за период (`/shelf/statistics/`). `from_date`/
     *  `to_date` обязательны. [username] — чужая полка; null → своя. */
    @GET("shelf/statistics/")
    suspend fun readingStatistics(
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("username") username: String? = null,
    ): ReadingStatsResponse

    /** Лента активности пользователя (`/shelf/activity/`). Без
     *  [username] — своя, с ним — чужая. Retrofit повторяет параметр
     *  `types` для каждого из [types]. */
    @GET("shelf/activity/")
    suspend fun activity(
        @Query("scope") scope: String,
        @Query("types") types: List<String> = emptyList(),
        @Query("limit") limit: Int = ACTIVITY_PAGE_SIZE,
        @Query("offset") offset: Int = 0,
        @Query("username") username: String? = null,
    ): PageDto<ActivityDto>

    /** Радар состава полки (`/shelf/shelf-composition-statistics/`).
     *  [username] — та же форма по чужой полке; null → свой. */
    @GET("shelf/shelf-composition-statistics/")
    suspend fun shelfComposition(
        @Query("username") username: String? = null,
    ): ShelfCompositionResponse

    /** Страницы по дням недели (`/shelf/pages-weekday-statistics/`).
     *  [username] — чужая полка; null → своя. */
    @GET("shelf/pages-weekday-statistics/")
    suspend fun weekdayPages(
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("username") username: String? = null,
    ): WeekdayStatsResponse

    /** География авторов (`/shelf/author-country-statistics/`). */
    @GET("shelf/author-country-statistics/")
    suspend fun authorCountryStatistics(
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("username") username: String? = null,
    ): CountryStatsResponse

    /** Разбивка по жанрам (`/shelf/genre-statistics/`). */
    @GET("shelf/genre-statistics/")
    suspend fun genreStatistics(
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("username") username: String? = null,
    ): GenreStatsResponse

    /** Доли авторов по полу (`/shelf/author-gender-statistics/`). */
    @GET("shelf/author-gender-statistics/")
    suspend fun authorGenderStatistics(
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("username") username: String? = null,
    ): GenderStatsResponse

    /** Темп чтения (`/shelf/reading-pace-statistics/`). */
    @GET("shelf/reading-pace-statistics/")
    suspend fun readingPace(
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("username") username: String? = null,
    ): ReadingPaceResponse

    /** Профиль читателя (`/shelf/profile/`). [targetUserId] — чужой
     *  профиль по `user_id`; null → свой. */
    @GET("shelf/profile/")
    suspend fun readerProfile(
        @Query("username") username: String? = null,
        @Query("user_id") targetUserId: Int? = null,
    ): ReaderProfileDto

    /** Календарь чтения за месяц (`/shelf/calendar/`). */
    @GET("shelf/calendar/")
    suspend fun readingCalendar(
        @Query("year") year: Int,
        @Query("month") month: Int,
    ): CalendarMonthDto

    /** Сводка чтения за день (`/shelf/calendar/day/`). */
    @GET("shelf/calendar/day/")
    suspend fun readingCalendarDay(@Query("date") date: String): CalendarDaySummaryDto

    /** Комментарии к объекту. */
    @GET("comments/")
    suspend fun comments(
        @Query("target") target: String,
        @Query("object_id") objectId: Int,
        @Query("limit") limit: Int = COMMENTS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
    ): CommentPageDto

    /** Публикация нового комментария. */
    @POST("comments/create/")
    suspend fun postComment(@Body body: CommentCreateRequest): CommentDto

    /** Переключение лайка объекта. */
    @POST("likes/toggle/")
    suspend fun toggleLike(@Body body: LikeTargetRequest): LikeResponseDto

    /** Состояние подписки на пользователя. */
    @GET("shelf/follow/status/")
    suspend fun followStatus(@Query("user_id") userId: Int): FollowStatusDto

    /** Переключение подписки. */
    @POST("shelf/follow/")
    suspend fun toggleFollow(@Body body: FollowToggleRequest): FollowToggleDto

    /** Список подписчиков текущего или запрошенного пользователя. */
    @GET("shelf/follow/followers/")
    suspend fun followers(
        @Query("q") query: String = "",
        @Query("limit") limit: Int = FOLLOWS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
        @Query("username") username: String? = null,
    ): PageDto<FollowUserDto>

    /** Список подписок текущего или запрошенного пользователя. */
    @GET("shelf/follow/following/")
    suspend fun following(
        @Query("q") query: String = "",
        @Query("limit") limit: Int = FOLLOWS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
        @Query("username") username: String? = null,
    ): PageDto<FollowUserDto>

    /** Черновики рецензий текущего пользователя. */
    @GET("library/reviews/drafts/")
    suspend fun reviewDrafts(
        @Query("limit") limit: Int = REVIEWS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
    ): PageDto<DraftDto>

    /** Рецензии текущего или запрошенного пользователя. */
    @GET("library/reviews/")
    suspend fun reviews(
        @Query("mine") mine: Int?,
        @Query("limit") limit: Int = REVIEWS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
        @Query("username") username: String? = null,
    ): PageDto<ReviewDto>

    /** Рецензия по PK. */
    @GET("library/reviews/{pk}/")
    suspend fun reviewDetail(@Path("pk") id: Int): ReviewDto

    /** Рецензия текущего пользователя на книгу. */
    @GET("library/books/{pk}/review/")
    suspend fun myReview(@Path("pk") bookId: Int): MyReviewDto

    /** Сохранение черновика или публикация рецензии. */
    @PUT("library/books/{pk}/review/")
    suspend fun saveReview(
        @Path("pk") bookId: Int,
        @Body body: SaveReviewRequest,
    )

    /** Рецензия чтения по PK. */
    @GET("readings/reviews/{pk}/")
    suspend fun readingReview(@Path("pk") readingId: Int): ReadingReviewDto

    /** Черновик или публикация рецензии чтения. */
    @PATCH("readings/{pk}/reviews/")
    suspend fun saveReadingReview(
        @Path("pk") readingId: Int,
        @Body body: SaveReadingReviewRequest,
    ): ReadingReviewDto

    /** Проверка доступности имени пользователя при регистрации. */
    @GET("accounts/username-available")
    suspend fun usernameAvailable(
        @Query("username") username: String,
    ): UsernameAvailableResponse

    /** Отправка обратной связи. */
    @POST("feedback/")
    suspend fun sendFeedback(@Body body: FeedbackRequest): FeedbackResponse

    /** Запуск импорта LiveLib. */
    @POST("shelf/livelib/start/")
    suspend fun startLiveLibImport(
        @Body body: LiveLibStartRequest,
    ): LiveLibStatusDto

    /** Текущий прогресс и этап импорта LiveLib. */
    @GET("shelf/livelib/status/")
    suspend fun liveLibImportStatus(): LiveLibStatusDto

    /** Подтверждение импорта LiveLib. */
    @POST("shelf/livelib/confirm/")
    suspend fun confirmLiveLibImport(): LiveLibStatusDto

    /** Диалоги текущего пользователя. */
    @GET("messaging/threads/")
    suspend fun conversations(): List<ConversationDto>

    /** Настройки личных сообщений. */
    @GET("messaging/settings/")
    suspend fun messagingSettings(): MessagingSettingsDto

    /** Получатели, доступные для нового диалога. */
    @GET("messaging/recipients/")
    suspend fun messageRecipients(
        @Query("q") query: String,
    ): List<ChatUserDto>

    /** Создание или восстановление 1:1-диалога. */
    @POST("messaging/threads/ensure/")
    suspend fun ensureConversation(
        @Body body: EnsureThreadRequest,
    ): ConversationDto

    /** История личного диалога. */
    @GET("messaging/threads/{id}/messages/")
    suspend fun chatMessages(
        @Path("id") threadId: Int,
        @Query("limit") limit: Int = CHAT_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
    ): PageDto<ChatMessageDto>

    /** Отправка личного сообщения. */
    @POST("messaging/threads/{id}/messages/")
    suspend fun postChatMessage(
        @Path("id") threadId: Int,
        @Body body: ChatMessageRequest,
    ): ChatMessageDto

    /** Отметка диалога как прочитанного на сервере. */
    @POST("messaging/threads/{id}/read/")
    suspend fun markConversationRead(@Path("id") threadId: Int)

    /** Счётчик непрочитанных сообщений. */
    @GET("messaging/unread/")
    suspend fun unreadMessages(): UnreadCountDto

    /** Обновление настроек личных сообщений. */
    @PATCH("messaging/settings/")
    suspend fun updateMessagingSettings(
        @Body body: MessagingSettingsDto,
    ): MessagingSettingsDto

    /** Лента чтений с фильтром и сортировкой. */
    @GET("readings/")
    suspend fun readings(
        @Query("filter") filter: String,
        @Query("ordering") ordering: String,
        @Query("limit") limit: Int = READINGS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
    ): PageDto<ReadingDto>

    /** Чтение по PK. */
    @GET("readings/{pk}/")
    suspend fun reading(@Path("pk") id: Int): ReadingDto

    /** Создание чтения. */
    @POST("readings/")
    suspend fun createReading(@Body body: ReadingCreateRequest): ReadingDto

    /** Присоединение к чтению. */
    @POST("readings/{pk}/participants/")
    suspend fun joinReading(
        @Path("pk") id: Int,
        @Body body: Map<String, String> = emptyMap(),
    )

    /** Выход участника или отзыв заявки. */
    @DELETE("readings/{pk}/participants/self/")
    suspend fun leaveReading(@Path("pk") id: Int)

    /** Обновление статуса чтения. */
    @PATCH("readings/{pk}/")
    suspend fun patchReadingStatus(
        @Path("pk") id: Int,
        @Body body: ReadingStatusRequest,
    ): ReadingStatusRequest

    /** История сообщений чтения; курсор — before. */
    @GET("readings/{pk}/messages/")
    suspend fun readingMessages(
        @Path("pk") id: Int,
        @Query("before") before: String? = null,
    ): PageDto<ReadingMessageDto>

    /** Отправка сообщения в чтение. */
    @POST("readings/{pk}/messages/")
    suspend fun postReadingMessage(
        @Path("pk") id: Int,
        @Body body: ReadingMessageRequest,
    ): ReadingMessageDto

    /** Новости Dratenex (`/news/`). */
    @GET("news/")
    suspend fun news(
        @Query("limit") limit: Int = NEWS_PAGE_LIMIT,
        @Query("offset") offset: Int = 0,
    ): PageDto<NewsDto>

    /** Полная карточка новости (`/news/<id>/`). */
    @GET("news/{pk}/")
    suspend fun newsDetail(@Path("pk") id: Int): NewsDto

    /**
     * Default page sizes for the limit parameters above. Changing one changes the page size of
     * every call that leaves limit out. Those calls page by offset, so the next page's offset is
     * the previous offset plus the limit (0, 20, 40 for 20). Code that computes offsets with a
     * different number will skip or repeat rows.
     */
    companion object {
        /**
         * Default limit for activity. It is named SIZE rather than LIMIT but plays the same role
         * as the other constants.
         */
        const val ACTIVITY_PAGE_SIZE = 20
        /**
         * Default limit for shelfBooks, the largest here, so a shelf of up to 100 books comes back
         * in a single request.
         */
        const val SHELF_PAGE_LIMIT = 100
        /**
         * Default limit for libraryBooks, which also sends offset 0 by default.
         */
        const val BOOKS_PAGE_LIMIT = 30
        /**
         * Default limit for comments, whose pages come back as CommentPageDto rather than PageDto.
         */
        const val COMMENTS_PAGE_LIMIT = 20
        /**
         * Shared by followers and following, so both lists page in steps of 40.
         */
        const val FOLLOWS_PAGE_LIMIT = 40
        /**
         * Shared by reviewDrafts and reviews.
         */
        const val REVIEWS_PAGE_LIMIT = 20
        /**
         * Default limit for the authors catalog, used together with its letter and q filters.
         */
        const val AUTHORS_PAGE_LIMIT = 40
        /**
         * Default limit for chatMessages only. postChatMessage sends a single message and does not
         * use it.
         */
        const val CHAT_PAGE_LIMIT = 30
        /**
         * Default limit for readings. readingMessages pages by the before cursor and does not use
         * a limit.
         */
        const val READINGS_PAGE_LIMIT = 20
        /**
         * Default limit for news.
         */
        const val NEWS_PAGE_LIMIT = 20
        /**
         * Default limit for searchCatalog, which takes no offset, so only the first page of
         * matches is reachable through it.
         */
        const val CATALOG_PAGE_LIMIT = 30
    }
}
