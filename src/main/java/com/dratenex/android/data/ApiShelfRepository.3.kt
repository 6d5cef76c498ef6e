package com.dratenex.android.data

import com.dratenex.android.data.api.AuthorDto
import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.model.AuthorCard
import com.dratenex.android.model.AuthorDetail
import com.dratenex.android.model.AuthorPage
import com.dratenex.android.model.AuthorRef
import com.dratenex.android.model.AuthorSeries
import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.BookSort
import com.dratenex.android.model.BookStats
import com.dratenex.android.model.CatalogBookDetail
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.LibraryGenre
import com.dratenex.android.model.LibraryPage
import com.dratenex.android.model.ReviewPage
import com.dratenex.android.model.ReviewTab

// Suspend queries that fetch authors, genres, year bounds, book statistics, catalog details
// and reviews from the API and map the results to model objects.
internal class ApiShelfRepository(
    private val api: DratenexApi,
) : ShelfRepository {

    private companion object

    /**
     * The author filter replaces the search, letter, shelf and genre filters, which are all
     * cleared. Books come back in alphabetical order.
     */
    override suspend fun authorBooks(authorId: Int, offset: Int): LibraryPage = api.libraryBooks(
        search = "", letter = "", shelf = null, genre = null,
        sort = BookSort.Alpha.apiCode, page = 0, author = authorId, offset = offset,
    ).let { response ->
        LibraryPage(
            count = response.count,
            books = response.results.map { it.toLibraryBook() },
            hasMore = response.next != null,
        )
    }

    /**
     * The query is trimmed so that a search with only spaces is sent as an empty one.
     */
    override suspend fun authors(letter: String, query: String, offset: Int): AuthorPage =
        api.authors(
            letter = letter,
            search = query.trim(),
            offset = offset,
        ).let { response ->
            AuthorPage(
                count = response.count,
                authors = response.results.map { it.toAuthorCard() },
                hasMore = response.next != null,
            )
        }

    /**
     * The biography is trimmed of surrounding whitespace before display.
     */
    override suspend fun author(authorId: Int): AuthorDetail =
        api.author(authorId).let { dto ->
            AuthorDetail(
                card = dto.toAuthorCard(),
                biography = dto.description.trim(),
            )
        }

    override suspend fun authorSeries(authorId: Int): List<AuthorSeries> =
        api.authorSeries(authorId).map { series ->
            AuthorSeries(
                id = series.id,
                name = series.name,
                booksCount = series.booksCount,
                books = series.books.map { it.toLibraryBook() },
            )
        }

    private fun AuthorDto.toAuthorCard(): AuthorCard = AuthorCard(
        id = pk,
        firstName = firstName,
        lastName = lastName,
        country = country,
        photoUrl = photoUrl,
        booksCount = booksCount,
        booksOnShelfCount = onShelfCount,
    )

    // Жанры вместе с числом книг.
    override suspend fun genres(): List<LibraryGenre> = api.genreCounts().map { genre ->
        LibraryGenre(id = genre.id, name = genre.name, booksCount = genre.books)
    }

    // Границы лет берутся из дат выпуска книг; нулевые и отрицательные годы отбрасываются.
    // Если годов нет, возвращается диапазон по умолчанию.
    override suspend fun yearBounds(): IntRange {
        // Null years and years of zero or below are dropped before the bounds are taken, so a book
        // with no known release year cannot pull the lower bound down to zero.
        val years = api.bookYears().filterNotNull().filter { it > 0 }
        // An empty list after filtering returns the default range instead of an inverted or empty
        // one. For years [0, 1999, 2005] the result is 1999..2005.
        val min = years.minOrNull() ?: return BookFilters.DEFAULT_YEARS
        // This fallback is reached only when the minimum fallback was too, because the same
        // non-empty list yields both values.
        val max = years.maxOrNull() ?: return BookFilters.DEFAULT_YEARS
        return min..max
    }

    override suspend fun bookStats(bookId: Int): BookStats {
        // A full detail request is made even though only the statistics are used.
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
        // The passed book is kept as the base and only its gaps are filled from the server record,
        // so values the caller already shows do not change.
        val detail = api.bookDetail(book.id)
        return CatalogBookDetail(
            book = book.copy(
                title = book.title.ifBlank { detail.name },
                genre = book.genre.ifBlank { detail.genres.firstOrNull()?.name.orEmpty() },
                coverUrl = book.coverUrl ?: detail.images.firstOrNull()?.image,
                year = book.year ?: detail.year,
                pages = if (book.pages > 0) book.pages else detail.pages ?: 0,
            ),
            annotation = detail.description,
            rating = detail.rating,
            stats = BookStats(
                reviews = detail.stats.reviews,
                shelves = detail.stats.shelves,
                readings = detail.stats.readings,
                comments = detail.stats.comments,
            ),
            review = detail.latestReview?.toReview(),
            authors = detail.authors.map { author ->
                AuthorRef(
                    id = author.pk,
                    name = listOf(author.firstName, author.lastName)
                        .filter(String::isNotBlank)
                        .joinToString(" "),
                )
            },
            fromCatalog = true,
        )
    }

    /**
     * A page reports more results whenever the response carries a next link, whatever the count
     * says.
     */
    override suspend fun reviews(tab: ReviewTab, offset: Int): ReviewPage =
        api.reviews(
            mine = tab.apiMine,
            offset = offset,
        ).let { response ->
            ReviewPage(
                count = response.count,
                reviews = response.results.map { it.toReview() },
                hasMore = response.next != null,
            )
        }

}
