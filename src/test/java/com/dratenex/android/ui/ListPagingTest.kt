package com.dratenex.android.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.dratenex.android.MainActivity
import com.dratenex.android.StubServer
import com.dratenex.android.model.AuthorCard
import com.dratenex.android.model.Book
import com.dratenex.android.model.Review
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.ui.screens.AuthorsScreen
import com.dratenex.android.ui.screens.ProfileScreen
import com.dratenex.android.ui.screens.ReviewsScreen
import com.dratenex.android.ui.theme.DratenexTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lists that ask for their next page near their end, shown in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ListPagingTest {
    private val server = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Shows [list] with pages of two rows, all of which fit on the screen; each call of its
     * onLoadMore adds a page while there are more, up to three. Returns the rows shown at rest.
     */
    private fun rowsAtRest(list: @Composable (rows: Int, hasMore: Boolean, onLoadMore: () -> Unit) -> Unit): Int {
        var rows by mutableIntStateOf(2)
        compose.activityRule.scenario.onActivity {
            it.setContent { DratenexTheme(darkTheme = false) { list(rows, rows < 6) { if (rows < 6) rows += 2 } } }
        }
        compose.waitForIdle()
        return rows
    }

    // A page that arrives and still leaves the list near its end asks for the next one.
    @Test
    fun aPageThatStillFitsAsksForTheNext() {
        val authors = (1..6).map { AuthorCard(it, "Автор", "$it", null, null, 1, 0) }
        assertEquals(6, rowsAtRest { rows, more, loadMore ->
            AuthorsScreen(AuthorsForm(authors = authors.take(rows), hasMore = more), {}, {}, {}, {}, loadMore, {})
        })
        val reviews = (1..6).map {
            Review(it, 1, "anna", null, "вчера", 5, "Рецензия $it", "Текст", 0, false, 0, it, "Книга", "Автор", "Роман", null, null, 100)
        }
        assertEquals(6, rowsAtRest { rows, more, loadMore ->
            ReviewsScreen(ShelfState(reviews = reviews.take(rows), reviewsHaveMore = more), {}, {}, {}, {}, { _, _ -> }, loadMore)
        })
        val books = (1..6).map { Book(it, it, "Книга $it", "Автор", 100, 10, ShelfStatus.Reading, 0, "Роман") }
        assertEquals(6, rowsAtRest { rows, more, loadMore ->
            ProfileScreen(
                ProfileForm(1, "anna", 1, books = books.take(rows), booksHaveMore = more),
                {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, loadMore, {}, {}, {},
            )
        })
    }
}
