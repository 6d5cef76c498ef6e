/*
 * Builds fixed sample data for Compose previews and renders the app's screens with it in day and
 * night themes. One base state, previewState, bundles the shelf, period statistics, activity feed,
 * follows, message threads and open chat. Each preview function hands a copy of that state, with a
 * few fields overridden, to one screen together with no-op callbacks, so nothing a preview does
 * can change the shared data. Several fixtures are kept in step with each other by hand, such as
 * the chat and the first thread, or the reviews and the reader profile. Top-level values are
 * initialized in declaration order, so fixtures that read other fixtures must stay below them.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.model.ActivityEvent
import com.dratenex.android.model.AuthorCard
import com.dratenex.android.model.AuthorDetail
import com.dratenex.android.model.ChatMessage
import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentAuthor
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.model.CommentsForm
import com.dratenex.android.model.FollowCounts
import com.dratenex.android.model.FollowUser
import com.dratenex.android.model.GenreCount
import com.dratenex.android.model.LabeledCount
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.PaceDay
import com.dratenex.android.model.PeriodBucket
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.ReaderProfile
import com.dratenex.android.model.Recipient
import com.dratenex.android.model.Review
import com.dratenex.android.model.ShelfComposition
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.model.mockCatalog
import com.dratenex.android.model.mockShelf
import com.dratenex.android.ui.AuthorForm
import com.dratenex.android.ui.ChatForm
import com.dratenex.android.ui.FollowsForm
import com.dratenex.android.ui.MessagesForm
import com.dratenex.android.ui.ProfileForm
import com.dratenex.android.ui.RegisterForm
import com.dratenex.android.ui.SettingsForm
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.theme.DratenexTheme

// Данные для @Preview: полка, статистика, лента, переписки, авторы, комментарии и профиль.

// Статистика периода для превью полки и профиля.
private val previewChartGenres = listOf(
  GenreCount("Научная фантастика", 3), GenreCount("Постапокалипсис", 2),
  GenreCount("Юмористическая проза", 1))

// 7 дней, сумма 1416 совпадает с pagesInPeriod.
private val previewChartWeekdayPages = listOf(154, 251, 81, 0,
                                              340, 404, 186)

/**
 * Five buckets whose keys are seven days apart. Their second fields add up to 1 + 1 + 0 + 2 + 2 =
 * 6, the same as the first positional argument of previewPeriodStatistics. The third bucket has
 * zero in both counts, so charts get one empty period to draw.
 */
private val previewChartBuckets = listOf(PeriodBucket("2026-07-01", 1, 254),
                                         PeriodBucket("2026-07-08", 1, 320),
                                         PeriodBucket("2026-07-15", 0, 0),
                                         PeriodBucket("2026-07-22", 2, 310),
                                         PeriodBucket("2026-07-29", 2, 200))

// 30 дней июля: страницы повторяются недельным циклом, остаток растёт от 42.
private val previewPaceCorpus = List(30) {
  // The index maps onto the seven-entry cycle through it % 7, so indices 0, 7, 14, 21 and 28 all
  // read 0 pages. For example, index 9 gives 9 % 7 = 2, which is 76 pages. One full cycle sums to
  // 0 + 42 + 76 + 0 + 120 + 58 + 0 = 296 pages.
  val pages = listOf(0, 42, 76, 0, 120, 58, 0)[it % 7]
  // The day number is it + 1 padded to two digits, so the 30 entries run from day 01 to day 30.
  // remaining is 42.0f plus the index, so index 9 yields day 10 with remaining 51.0.
  PaceDay(date = "2026-07-" + (it + 1).toString().padStart(2, '0'), pages = pages, remaining = 42.0f + it)
}

/**
 * The country counts sum to 12 + 6 + 5 + 2 + 1 = 26, the same total as the gender counts below, so
 * both breakdowns cover the same number of items.
 */
private val previewChartCountries = listOf(LabeledCount("США", 12),
                                           LabeledCount("Великобритания", 6),
                                           LabeledCount("Россия", 5),
                                           LabeledCount("Канада", 2),
                                           LabeledCount("Польша", 1))
/**
 * The gender counts add up to 15 + 10 + 1 = 26, matching the country total above.
 */
private val previewChartGenders = listOf(LabeledCount("Мужчина", 15),
                                         LabeledCount("Женщина", 10),
                                         LabeledCount("Неизвестно", 1))
/**
 * Every field is a literal, and nothing here computes one count from the others. A screen that
 * shows them side by side displays exactly these numbers.
 */
private val previewChartComposition = ShelfComposition(shelfTotal = 41, onHold = 2,
                                                       abandoned = 12, toRead = 18, read = 20,
                                                       total = 3, ownPrint = 44, audio = 6,
                                                       gift = 5)

/**
 * The first positional argument, 6, equals the sum of the bucket second fields. pagesInPeriod,
 * 1416, equals the sum of previewChartWeekdayPages. Changing a list without updating its matching
 * total makes the fixture disagree with itself. The profile previews reuse this same object
 * through previewState.statistics.
 */
private val previewPeriodStatistics = PeriodStatistics(6, yearPages = 2036,
                                                       chartGenres = previewChartGenres,
                                                       chartWeekdayPages = previewChartWeekdayPages,
                                                       pagesInPeriod = 1416,
                                                       chartBuckets = previewChartBuckets,
                                                       pace = previewPaceCorpus,
                                                       chartCountries = previewChartCountries,
                                                       chartGenders = previewChartGenders,
                                                       shelfComposition = previewChartComposition)

// Лента событий.
private val previewActivity = listOf(ActivityEvent(id = 1, kind = "book_status_changed",
                                                   title = "Обновил статус чтения",
                                                   bookTitle = "Звездный лед",
                                                   detail = "хочу прочитать → читаю",
                                                   when_ = "вчера", emoji = "🔖"),
                                     ActivityEvent(id = 2, kind = "review_posted",
                                                   title = "Написал рецензию",
                                                   bookTitle = "Проект «Аве Мария»",
                                                   detail = "оценка 5,0 · 12 лапок",
                                                   when_ = "3 дня", emoji = "📝",
                                                   actor = "bookfox"),
                                     ActivityEvent(id = 3, kind = "book_added",
                                                   title = "Добавил книгу на полку",
                                                   bookTitle = "Год потопа",
                                                   detail = "хочу прочитать · бумажная",
                                                   when_ = "неделя", emoji = "➕"))

/**
 * The same 128 and 64 reappear as follows and followers of previewReaderProfile, so the
 * own-profile and public-profile previews show matching counts.
 */
private val previewFollowCounts = FollowCounts(follows = 128, followers = 64)

// Список переписок.
private val previewMessagesForm = MessagesForm(
  threads = listOf(
    ChatThread(1, 11, "starreader", null,
               about = "в сети 10 минут назад",
               text = "Тогда добавлю в «Хочу прочитать». А ты что сейчас читаешь?",
               fromMe = false, tStart = "14:22", unread = 2),
    ChatThread(2, 12, "bookfox", null, about = "в сети",
               text = "Присоединишься к чтению Сандерсона в ноябре?", fromMe = false,
               tStart = "вчера", unread = 1),
    ChatThread(3, 13, "pagecat", null,
               about = "в сети вчера",
               text = "Да, у меня издание на 360 страниц", fromMe = true, tStart = "28 июля",
               unread = 0),
    ChatThread(4, 14, "shelfwalker", null, about = "", text = "",
               fromMe = false, tStart = "21 июля", unread = 0)))

// Открытая переписка с первым собеседником из списка.
private val previewChatMessages = listOf(
  ChatMessage(1, "starreader", null,
              "Дочитала «Во тьме Эдема», спасибо за рекомендацию! Язык поначалу пугал, но потом втянулась.",
              fromMe = false, mTs = "13:58", day = "28 июля"),
  ChatMessage(2, "Вы", null, "Рада, что понравилось! Вторая часть спокойнее по языку, но мрачнее.",
              fromMe = true, mTs = "14:05", day = "28 июля"),
  ChatMessage(3, "starreader", null, "Тогда добавлю в «Хочу прочитать». А ты что сейчас читаешь?", fromMe = false,
              mTs = "9:12", day = "Сегодня"))
/**
 * Mirrors the first thread of previewMessagesForm: the same two leading ids, name and about text.
 * Its last message repeats that thread's text, so opening the chat from the list looks consistent.
 * onShelf is a plain literal.
 */
private val previewChat = ChatForm(1, 11, "starreader", null,
                                   about = "в сети 10 минут назад", messages = previewChatMessages,
                                   onShelf = 3)

// Подписчики и подписки.
private val previewFollowUsers = listOf(
  FollowUser(id = 1, userName = "starreader", bio = null, from = true, following = true,
             ksa = "4 июля"),
  FollowUser(id = 2, userName = "pagecat", bio = null, from = false,
             following = true, ksa = "2 августа"),
  FollowUser(id = 3, userName = "shelfwalker", bio = null, from = true, following = false,
             ksa = "22 июля"))
/**
 * The three users cover three flag pairs: from true with following true, from false with following
 * true, and from true with following false. The followers preview reverses this list; the
 * following preview uses it as is.
 */
private val previewFollows: FollowsForm = FollowsForm(tab = previewFollowUsers)

// Базовый стейт превью; экраны берут из него копии с нужными полями.
// unreadMessages — сумма непрочитанных по перепискам.
internal val previewState = ShelfState(books = mockShelf,
                                       sessionEmail = "starreader@mail.example",
                                       hasMore = true,
                                       publicProfileName = "starreader",
                                       statistics = previewPeriodStatistics,
                                       activity = previewActivity,
                                       follows = previewFollowCounts,
                                       followsForm = previewFollows,
                                       messages = previewMessagesForm, chat = previewChat,
                                       unreadMessages = 3)

/**
 * Sample registration input with the name marked available. The registration previews below pass
 * it to authPreview.
 */
internal val previewRegisterForm = RegisterForm(userName = "shelfreader",
                                                login = "shelfreader@mail.example", password = "PASSWORD_PLACEHOLDER",
                                                userNameAvailable = true)

/**
 * Declared internal, so it is visible from other files of the same module. The settings previews
 * in this file read previewState.settings instead.
 */
internal val previewSettings = SettingsForm(email = "shelfreader@mail.example",
                                            registrationDate = SimpleDate(2026, 5, 2),
                                            livelibShade = false, pushDefault = true)

// Список авторов; карточка — первого из них.
internal val previewAuthors = listOf(AuthorCard(authorId = 1, nameRu = "Аркадий",
                                                surnameRu = "Стругацкий", surnameEn = "СССР",
                                                photoUrl = null, photoStatus = 31,
                                                linked = 4),
                                     AuthorCard(authorId = 2, nameRu = "Андрей",
                                                surnameRu = "Дьяков", surnameEn = "Россия",
                                                photoUrl = null, photoStatus = 8, linked = 0))
/**
 * Builds one LibraryBook per mockCatalog book, copying id, title, author, genre, cover, year,
 * pages and onShelf. rating is fixed at 4.6 and authorId at null for every entry, and the list has
 * as many items as the catalog.
 */
private val previewLibraryBooks = mockCatalog.books.map { book ->
  LibraryBook(work = book.id, title = book.title, author = book.author, genreRaw = book.genre,
              cover = book.coverUrl, year = book.year, pages = book.pages, rating = 4.6,
              authorId = null, onShelf = book.onShelf)
}
/**
 * authorId 1 matches the first card of previewAuthors, which becomes the detail card. library is
 * the whole mapped catalog, not filtered by author, so every catalog book appears on this author's
 * page.
 */
internal val previewAuthorForm = AuthorForm(authorId = 1, authorName = "Аркадий Стругацкий",
                                            card = AuthorDetail(author = previewAuthors.first(),
                                                                bio = "Советский писатель, сценарист, переводчик с японского. Вместе с братом Борисом — автор «Пикника на обочине» и «Трудно быть богом»."),
                                            library = previewLibraryBooks)

// Комментарии к книге: корневой, ответ на него, ответ на ответ и ещё один корневой.
internal val previewComments = listOf(Comment(1, null, 0,
                                              text = "Кто-нибудь дочитал трилогию до конца? Первая книга далась тяжело из-за второго лица.",
                                              time = "28 июля", likes = 4,
                                              kwnSet = true, mine = false, clubId = false, author =
                                                CommentAuthor(id = 2, userName = "bookfox",
                                                              userId = null)),
                                      Comment(2, 1, 1,
                                              text = "Во второй книге повествование обычное, читается заметно быстрее.",
                                              time = "28 июля", likes = 1, kwnSet = true, mine =
                                                false, clubId = true, author =
                                                CommentAuthor(id = 3, userName = "starreader",
                                                              userId = null)),
                                      Comment(3, 2, 2, text = "Спасибо, тогда продолжу!",
                                              time = "29 июля", likes = 0, kwnSet =
                                                true, mine = false, clubId = false,
                                              author = CommentAuthor(id = 2,
                                                                     userName =
                                                                       "bookfox",
                                                                     userId = null)),
                                      Comment(4, null, 0,
                                              text = "У меня 360 — поправила у себя на полке, в статистике пересчиталось.",
                                              time = "30 июля", likes = 0, kwnSet = true,
                                              mine = true, clubId = false, author =
                                                CommentAuthor(id = 1, userName = "starreader",
                                                              userId = null)))
/**
 * The items are the four comments above. Each reply's second argument points at an earlier id, and
 * the third argument grows by one along the chain: 0, 1, 2, then 0 again for the second root. The
 * trailing positional literal is passed as is and is not computed from the list.
 */
internal val previewCommentsForm = CommentsForm(target = CommentTarget.book(1), context =
                                                  CommentsContext.Book(title =
                                                                         "Пятое время года", author =
                                                                         "Нора Кейта Джемисин",
                                                                       coverUrl = null), items =
                                                  previewComments, 47)

/**
 * All three names share a common substring, so a search over recipients can return more than one
 * match. id 13 equals the second id of the pagecat thread in previewMessagesForm.
 */
internal val previewRecipients = listOf(Recipient(13, "pagecat", null),
                                        Recipient(21, "cat_pages", null),
                                        Recipient(22, "catnap_reader", null))

// Отзывы публичного профиля.
private val previewProfileReviews: List<Review> = listOf(Review(id = 1,
                                                                authorId = 36, authorName =
                                                                  "pagecat", authorUserId =
                                                                  null, date = "сегодня", rating =
                                                                  5, title =
                                                                  "Лучшая книга про контакт за год",
                                                                text = "Первая половина держит на любопытстве, вторая — на страхе. Перевод спорный, но язык живой.",
                                                                kudosN = 8, kudosD = false,
                                                                remindTotal = 2,
                                                                remindN = 1,
                                                                bookTitle = "Задача трёх тел",
                                                                author = "Лю Цысинь", genre =
                                                                  "Научная фантастика", cover =
                                                                  null, year = 2006, pages = 400),
                                    Review(id = 2, authorId = 36,
                                           authorName = "pagecat", authorUserId = null, date =
                                             "12 июля", rating = 4, title =
                                             "Мрачно и красиво",
                                           text = "Мир придуман до последней мелочи, а герои живут в нём, а не позируют.",
                                           kudosN = 15, kudosD = true, remindTotal = 5,
                                           remindN = 2, bookTitle = "Во тьме Эдема",
                                           author = "Крис Бекетт", genre =
                                             "Научная фантастика", cover = null, year =
                                             2012, pages = 352))

// Публичный профиль читателя со всеми вкладками.
internal val previewReaderProfile = ReaderProfile(id = 36, userName = "pagecat", userId = null,
                                                  regDateLabel = "марта 2024", regDate =
                                                    "2024-03-06", ksa = false, premiumActive =
                                                    true, open = true, lapki = true, citatnica =
                                                    true, follows = 128,
                                                  followers = 64, clubs =
                                                    12, counts = mapOf(ShelfStatus.Reading to 2,
                                                                       ShelfStatus.Want to 7,
                                                                       ShelfStatus.Read to 41,
                                                                       ShelfStatus.OnHold to 1,
                                                                       ShelfStatus.Abandoned to 1),
                                                  available = ProfileTab.entries.toSet())

/**
 * Reads previewReaderProfile and previewState, so it must stay below both; a top-level value
 * declared later would still be uninitialized when this one is built. userName and personaId come
 * from the profile (pagecat, 36), which matches authorId 36 in both reviews. recentBooks takes the
 * first two shelf books, and the statistics and public feed reuse the base state's objects.
 */
internal val previewProfileForm = ProfileForm(userId = 1L, userName = previewReaderProfile.userName,
                                              personaId = previewReaderProfile.id,
                                              persona = previewReaderProfile,
                                              recentBooks = mockShelf.take(2),
                                              personaStatistics = previewState.statistics,
                                              publicFeed = previewState.activity,
                                              reviews = previewProfileReviews)

/**
 * Every preview in this file renders at 412 by 892 dp with a background. Each passes no-op lambdas
 * that ignore their arguments, so taps in an interactive preview change no state.
 */
@Preview(name = "Полка · день", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ShelfPreview() {
  // The day and night shelf previews pass identical arguments; only DratenexTheme's dark flag
  // differs.
  DratenexTheme { Shelf(state = previewState, onOpenBook = {}, onMarkRead = { _, _ -> }, onDateReading = {}, onSetProgress = { _, _ -> }, onEditRating = { _, _ -> }, onEditReview = {}, onDeleteReview = {}, onSetShelf = { _, _ -> }, onOpenAuthor = {}, onStartReading = {}, actions = MockActions, onSettings = {}, onCatalog = {}, onAddFromStats = {}, onStats = {}, onToggleCollapsed = {}, onDismiss = {}) }
}

@Preview(name = "Полка · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ShelfDarkPreview() {
  // Spells out the same full argument list as ShelfPreview, so a new Shelf parameter has to be
  // added in both places.
  DratenexTheme(dark = true) { Shelf(state = previewState, onOpenBook = {}, onMarkRead = { _, _ -> }, onDateReading = {}, onSetProgress = { _, _ -> }, onEditRating = { _, _ -> }, onEditReview = {}, onDeleteReview = {}, onSetShelf = { _, _ -> }, onOpenAuthor = {}, onStartReading = {}, actions = MockActions, onSettings = {}, onCatalog = {}, onAddFromStats = {}, onStats = {}, onToggleCollapsed = {}, onDismiss = {}) }
}

@Preview(name = "Карточка книги + действия", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun BookPreview() {
  // The copy replaces only selectedBookId; books, statistics and everything else still come from
  // the shared base state. BookCard's callback list differs from Shelf's: onBookmark and
  // onToggleFavorite are added, and onAddFromStats and onStats are absent.
  DratenexTheme { BookCard(state = previewState.copy(selectedBookId = "not-a-sf"), onOpenBook = {}, onMarkRead = { _, _ -> }, onDateReading = {}, onSetProgress = { _, _ -> }, onEditRating = { _, _ -> }, onEditReview = {}, onDeleteReview = {}, onSetShelf = { _, _ -> }, onOpenAuthor = {}, onStartReading = {}, onSettings = {}, onCatalog = {}, actions = MockActions, onToggleCollapsed = {}, onDismiss = {}, onBookmark = {}, onToggleFavorite = {}) }
}

@Preview(name = "Вкладка Статистика", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun StatsPreview() {
  // The integer expressions evaluate to year = 3621 - 1607 = 2014 and goalPages = 26 * 200 / 52 =
  // 5200 / 52 = 100. The multiplication happens first, so the division leaves no remainder.
  // taskDone holds three string keys, and the two DivanForm lists are built from Pair values of a
  // label and a count.
  DratenexTheme { InsightsScreen(state = previewState, onOpenBook = {}, onMarkRead = { _, _ -> }, onDateReading = {}, onSetProgress = { _, _ -> }, onEditRating = { _, _ -> }, onEditReview = {}, onDeleteReview = {}, onSetShelf = { _, _ -> }, onOpenAuthor = {}, onStartReading = {}, actions = MockActions, onSettings = {}, onAddFromStats = {}, onCatalog = {}, onToggleCollapsed = {}, onDismiss = {}, stats = StatsForm(year = 3621 - 1607, goalPages = 26 * 200 / 52, loading = false, error = null, divan = DivanForm(genres = listOf(DivanForm.Pair("Фэнтези", 14), DivanForm.Pair("Фантастика", 9), DivanForm.Pair("Детектив", 5)), params = listOf(DivanForm.Pair("Научпоп", 6), DivanForm.Pair("Классика", 4)), insight = "похоже, ты снова в любовниках с фантастикой.", premiumActive = true), taskDone = setOf("add", "progress", "goal")), onSelectYear = {}, onSaveGoal = {}, onClaimTask = {}, onOpenQuiz = {}, onRefresh = {}) }
}

@Preview(name = "Каталог · пустой", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun CatalogPreview() {
  // The catalog gets previewState unchanged. Its paging, retry and submit callbacks are no-ops;
  // onApply takes two arguments and onMarkSubmit takes three.
  DratenexTheme { CatalogScreen(state = previewState, onCatalogQuery = {}, onOpenBook = {}, onApply = { _, _ -> }, onPagePrev = {}, onPageNext = {}, onPagingRetry = {}, onGotoIdentity = {}, actions = MockActions, onAddPageDismiss = {}, onMarkSubmit = { _, _, _ -> }, onMarkDismiss = {}, onSettings = {}, onDivanOpen = {}, onAddFromStats = {}, onStats = {}, onToggleCollapsed = {}, onDismiss = {}) }
}

@Preview(name = "Каталог · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun CatalogDarkPreview() {
  // The same arguments as CatalogPreview under the dark theme flag, so the two argument lists must
  // be edited together.
  DratenexTheme(dark = true) { CatalogScreen(state = previewState, onCatalogQuery = {}, onOpenBook = {}, onApply = { _, _ -> }, onPagePrev = {}, onPageNext = {}, onPagingRetry = {}, onGotoIdentity = {}, actions = MockActions, onAddPageDismiss = {}, onMarkSubmit = { _, _, _ -> }, onMarkDismiss = {}, onSettings = {}, onDivanOpen = {}, onAddFromStats = {}, onStats = {}, onToggleCollapsed = {}, onDismiss = {}) }
}

@Preview(name = "Лист «Добавить чтение»", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun AddToShelfPreview() {
  // The call passes two arguments, so it cannot resolve to this zero-parameter function. It picks
  // a same-named overload that takes those arguments, so there is no recursion.
  DratenexTheme { AddToShelfPreview(QUORUM_CHARS, authorId = null) }
}

@Preview(name = "Вход · гость", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun LoginPreview() {
  // Only session is switched off in the copy; the rest of the base state, including sessionEmail,
  // still travels with the state passed to the auth screen.
  DratenexTheme { Auth(state = previewState.copy(session = false), onAuth = { _, _, _ -> }, onFocusChange = {}, onToggleTariff = {}, onOpenSettings = {}, onGoRegister = {}) }
}

@Preview(name = "Регистрация · вход", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun RegisterPreview() {
  // Wraps the base state with session off, plus previewRegisterForm, through authPreview. All five
  // auth-flow previews pass the same trailing 0 unchanged.
  DratenexTheme { AuthFlowPreview(authPreview(state = previewState.copy(session = false), register = previewRegisterForm), 0) }
}

@Preview(name = "Регистрация · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun RegisterDarkPreview() {
  // Identical to RegisterPreview except for the dark theme flag.
  DratenexTheme(dark = true) { AuthFlowPreview(authPreview(state = previewState.copy(session = false), register = previewRegisterForm), 0) }
}

@Preview(name = "Верификация почты · ждём", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun VerifyEmailPreview() {
  // An activation fixture with secondsLeft at 83. The next preview differs only in setting it to
  // 0, which that preview's title pairs with the resend option being available.
  DratenexTheme { AuthFlowPreview(authPreview(state = previewState.copy(session = false), activation = ActivationForm(regToken = "fixture-token", username = "newreader", email = "newreader@mail.example", password = "PASSWORD_PLACEHOLDER", secondsLeft = 83)), 0) }
}

@Preview(name = "Код не пришёл · повтор доступен", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun VerifyEmailResendReadyPreview() {
  // secondsLeft 0 is the only change from VerifyEmailPreview.
  DratenexTheme { AuthFlowPreview(authPreview(state = previewState.copy(session = false), activation = ActivationForm(regToken = "fixture-token", username = "newreader", email = "newreader@mail.example", password = "PASSWORD_PLACEHOLDER", secondsLeft = 0)), 0) }
}

@Preview(name = "Верификация почты · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun VerifyEmailDarkPreview() {
  // The dark counterpart of VerifyEmailPreview, with the same 83 seconds.
  DratenexTheme(dark = true) { AuthFlowPreview(authPreview(state = previewState.copy(session = false), activation = ActivationForm(regToken = "fixture-token", username = "newreader", email = "newreader@mail.example", password = "PASSWORD_PLACEHOLDER", secondsLeft = 83)), 0) }
}

@Preview(name = "Настройки · день", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun SettingsPreview() {
  // settings, profile and trusted are read from the base state, not from previewSettings or
  // previewProfileForm. darkMode is passed separately from the theme, so it is false here and true
  // in the night preview.
  DratenexTheme { SettingsPush(settings = previewState.settings, darkMode = false, profile = previewState.profile, trusted = previewState.trusted, onBack = {}, onRefreshTrusted = {}, onDarkModeChange = {}, onPush = { _, _ -> }, onPushInterval = {}, onLivelibShade = {}, onOpenAccount = {}, onOpenLiveLibImport = {}, onOpenFeedback = {}, onCheckUpdate = {}, onLogout = {}, onDeleteAccount = {}) }
}

@Preview(name = "Настройки · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun SettingsDarkPreview() {
  // The theme flag and darkMode are both true here; these are the two places that differ from
  // SettingsPreview.
  DratenexTheme(dark = true) { SettingsPush(settings = previewState.settings, darkMode = true, profile = previewState.profile, trusted = previewState.trusted, onBack = {}, onRefreshTrusted = {}, onDarkModeChange = {}, onPush = { _, _ -> }, onPushInterval = {}, onLivelibShade = {}, onOpenAccount = {}, onOpenLiveLibImport = {}, onOpenFeedback = {}, onCheckUpdate = {}, onLogout = {}, onDeleteAccount = {}) }
}

@Preview(name = "Мой аккаунт", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun AccountPreview() {
  // joinedOn uses a safe call on persona, which previewProfileForm sets to previewReaderProfile,
  // so it yields that profile's registration label. The version string is a literal shown as is.
  DratenexTheme { AccountScreen(profile = previewState.profile, session = previewState.session, sessionEmail = previewState.sessionEmail, version = "2026.07.8 · тест", joinedOn = previewProfileForm.persona?.regDateLabel, onBack = {}, onChangePassword = { _, _ -> }, onChangeEmail = { _, _ -> }, onResendVerification = {}, onExportLibrary = {}, onDeleteAccount = {}) }
}

@Preview(name = "Экспорт LiveLib · ждём nick", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun LiveLibImportPreview() {
  // The empty nickname, Idle status, null token and zero poll failures describe a form with no
  // nickname entered and no import token yet.
  DratenexTheme { LiveLibImportPreview(LiveLibImportForm(nickname = "", status = LlImportStatus.Idle, importToken = null, pollFailures = 0, error = false, publicProfileId = false, respectBlocks = false, matchAuthor = false)) }
}

@Preview(name = "Перенесено · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun LiveLibImportDonePreview() {
  // Here the nickname and token are filled in and the status is Queued; the remaining flags match
  // the Idle preview.
  DratenexTheme(dark = true) { LiveLibImportPreview(LiveLibImportForm(nickname = "pagecat", status = LlImportStatus.Queued, importToken = "fixture-token", pollFailures = 0, error = false, publicProfileId = false, respectBlocks = false, matchAuthor = false)) }
}

@Preview(name = "Фидбек · сообщение", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun FeedbackPreview() {
  // As with the add-to-shelf sheet, the one-argument call resolves to a same-named overload taking
  // a FeedbackForm, not to this function. Only draft is set; the other fields keep their defaults.
  DratenexTheme { FeedbackPreview(FeedbackForm(draft = "Потяни сильнее — боюсь, библиотеку не убью, только телефон.")) }
}

@Preview(name = "Фидбек · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun FeedbackDarkPreview() {
  // Sets only loading, leaving draft and the other fields at their defaults, so the night preview
  // shows a different form state from the day one.
  DratenexTheme(dark = true) { FeedbackPreview(FeedbackForm(loading = true)) }
}

@Preview(name = "Авторы · список", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun AuthorsPreview() {
  // Supplies both sample author cards and sets authorsLoading to false.
  DratenexTheme { Authors(state = previewState.copy(authors = previewAuthors, authorsLoading = false), onAction = {}, onSearch = {}) }
}

@Preview(name = "Авторы · поиск по колу", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun AuthorsSearchPreview() {
  // The query and the result list are set independently. take(1) keeps only the first card, and
  // nothing here filters authors by the query text.
  DratenexTheme(dark = true) { Authors(state = previewState.copy(authorQuery = "Стру", authors = previewAuthors.take(1), authorsLoading = false), onAction = {}, onSearch = {}) }
}

@Preview(name = "Карточка автора · книги", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun AuthorBooksPreview() {
  // Puts previewAuthorForm into authorCard, so the screen gets the first author's detail card and
  // the full mapped catalog as that author's library.
  DratenexTheme { AuthorCardScreen(state = previewState.copy(authorCard = previewAuthorForm, authorsLoading = false), onAction = {}, onSelectBook = {}) }
}

@Preview(name = "Карточка автора · серии", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun AuthorSeriesPreview() {
  // The series map has one key holding two LibraryBook values. They are built positionally in the
  // same order as the named arguments in previewLibraryBooks: work, title, author, genreRaw,
  // cover, year, pages, rating, authorId, onShelf. openSeries uses the same string as the map key,
  // so it names the one series present.
  DratenexTheme { AuthorCardScreen(state = previewState.copy(authorCard = previewAuthorForm, authorsLoading = false, seriesView = SeriesView(true, mapOf("Земноморье" to listOf(LibraryBook(101, "Гончар", "Урсула Ле Гуин", "Фэнтези", null, 1968, 190, 4.6, null, true), LibraryBook(102, "Могильщик", "Урсула Ле Гуин", "Фэнтези", null, 1971, 210, 4.5, null, true))), openSeries = "Земноморье")), onAction = {}, onSelectBook = {}) }
}

@Preview(name = "Комментарии · список", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun CommentsPreview() {
  // Passes the four-comment form directly, without going through previewState.
  DratenexTheme { CommentsPreviewScreen(previewCommentsForm) }
}

@Preview(name = "Комментарии · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun CommentsDarkPreview() {
  // The same form as CommentsPreview under the dark theme.
  DratenexTheme(dark = true) { CommentsPreviewScreen(previewCommentsForm) }
}

@Preview(name = "Лента · активность", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun FeedPreview() {
  // Uses the Activity chip with no query and gives no feedEvents override, so the rest comes from
  // the base state.
  DratenexTheme { FeedScreenPreview(state = previewState.copy(feedChip = FeedChip.Activity, feedQuery = null), onChip = {}, onQuery = {}, onRefresh = {}) }
}

@Preview(name = "Лента · по запросу · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun FeedFilteredDarkPreview() {
  // The filtered result is supplied ready-made: feedEvents is the first event only, and nothing
  // here matches the query string against events.
  DratenexTheme(dark = true) { FeedScreenPreview(state = previewState.copy(feedChip = FeedChip.Shared, feedQuery = "пёсик", feedEvents = previewActivity.take(1)), onChip = {}, onQuery = {}, onRefresh = {}) }
}

@Preview(name = "Подписчики · список", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun FollowersPreview() {
  // reversed() returns a new list, so the shared previewFollows keeps its order while this view
  // lists the three users from last to first.
  DratenexTheme { FollowsList(state = previewState.copy(followsForm = previewFollows.copy(tab = previewFollows.tab.reversed())), onAction = {}) }
}

@Preview(name = "Подписки · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun FollowingDarkPreview() {
  // Passes previewFollows as is, in declaration order; previewState already holds this same form.
  DratenexTheme(dark = true) { FollowsList(state = previewState.copy(followsForm = previewFollows), onAction = {}) }
}

@Preview(name = "Мои события · фильтры", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun EventFiltersPreview() {
  // Mirrors the filtered feed preview on the events list: the Shared chip, the same query, and a
  // one-item result taken from previewActivity. activitySynced is set to true.
  DratenexTheme { EventsList(state = previewState.copy(activity = previewActivity, activitySynced = true, activityChip = FeedChip.Shared, activityQuery = "пёсик", activityEvents = previewActivity.take(1)), onAction = {}) }
}

@Preview(name = "Сообщения", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun MessagesPreview() {
  // followsForm and messages are set to the same objects previewState already holds, so the screen
  // receives all four threads.
  DratenexTheme { MessagesScreen(state = previewState.copy(followsForm = previewFollows, messages = previewMessagesForm), onAction = {}, onSearch = {}) }
}

@Preview(name = "Сообщения · поиск", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun MessagesSearchPreview() {
  // Only search changes in the copied form; the thread list it carries still holds all four
  // threads.
  DratenexTheme { MessagesScreen(state = previewState.copy(followsForm = previewFollows, messages = previewMessagesForm.copy(search = "Ли")), onAction = {}, onSearch = {}) }
}

@Preview(name = "Сообщения · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun MessagesDarkPreview() {
  // The same state as MessagesPreview under the dark theme.
  DratenexTheme(dark = true) { MessagesScreen(state = previewState.copy(followsForm = previewFollows, messages = previewMessagesForm), onAction = {}, onSearch = {}) }
}

@Preview(name = "Чат", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ChatPreview() {
  // The open chat is previewChat, whose header matches the first thread of the messages list.
  DratenexTheme { ChatScreen(state = previewState.copy(followsForm = previewFollows, chat = previewChat), onAction = {}) }
}

@Preview(name = "Чат · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ChatDarkPreview() {
  // The same state as ChatPreview under the dark theme.
  DratenexTheme(dark = true) { ChatScreen(state = previewState.copy(followsForm = previewFollows, chat = previewChat), onAction = {}) }
}

@Preview(name = "Профиль · полка", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ProfileShelfPreview() {
  // Puts previewProfileForm into the state, keeping its default values for the tab fields.
  DratenexTheme { ProfileScreen(state = previewState.copy(profile = previewProfileForm), onAction = {}, onMarkRead = { _, _ -> }) }
}

@Preview(name = "Профиль · статистика", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ProfileStatsPreview() {
  // Setting personaTab to true is the only change from the shelf preview; personaStatistics
  // already points at the base statistics.
  DratenexTheme { ProfileScreen(state = previewState.copy(profile = previewProfileForm.copy(personaTab = true)), onAction = {}, onMarkRead = { _, _ -> }) }
}

@Preview(name = "Профиль · активность", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ProfileActivityPreview() {
  // Only personaCarouselTab changes, to Activity; the form's publicFeed is the base state's
  // activity list.
  DratenexTheme { ProfileScreen(state = previewState.copy(profile = previewProfileForm.copy(personaCarouselTab = ProfileTab.Activity)), onAction = {}, onMarkRead = { _, _ -> }) }
}

@Preview(name = "Профиль · отзывы · ночь", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ProfileReviewsDarkPreview() {
  // tab becomes Reviews, and reviews is given the same two-review list the base form already
  // holds.
  DratenexTheme(dark = true) { ProfileScreen(state = previewState.copy(profile = previewProfileForm.copy(tab = ProfileTab.Reviews, reviews = previewProfileReviews)), onAction = {}, onMarkRead = { _, _ -> }) }
}

@Preview(name = "Полка закрыта · гейт", widthDp = 412, heightDp = 892, showBackground = true)
@Composable private fun ProfileClosedPreview() {
  // recentBooks and reviews are emptied, and clubsShelf gets a single ClubInBook built from
  // positional literals, so the shelf tab is rendered with no recent books or reviews.
  DratenexTheme { ProfileScreen(state = previewState.copy(profile = previewProfileForm.copy(tab = ProfileTab.Shelf, recentBooks = emptyList(), reviews = emptyList(), clubsShelf = listOf(ClubInBook(1, "Лесклуб", "Фэнтези", "Come in", 12, 1)))), onAction = {}, onMarkRead = { _, _ -> }) }
}
