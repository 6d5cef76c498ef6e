/*
 * Tests ApiShelfRepository over real HTTP against the StubServer process that the rule starts for
 * each test. The TokenStore and repository are built lazily, so they come into being only after
 * the rule has set the base-URL property. Each test runs the suspend calls inside runBlocking. It
 * checks either the data returned or the typed exception thrown, using failure to catch an
 * exception of an exact type.
 */
package com.dratenex.android.data

import androidx.test.core.app.ApplicationProvider
import com.dratenex.android.StubServer
import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.ProfileShelfChip
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.SectionHidden
import com.dratenex.android.model.StatsPeriod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The repository as the app builds it, against the back end's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiShelfRepositoryTest {
    @get:Rule
    val server = StubServer()

    /**
     * The lazy delegates put off createApi until the rule's before() has run and set the base-URL
     * property.
     */
    private val store by lazy { TokenStore(ApplicationProvider.getApplicationContext()) }
    private val repository by lazy { ApiShelfRepository(NetworkModule.createApi(store), store) }

    /**
     * Returns the caught exception when it is a T. Any other exception is wrapped in an
     * AssertionError, keeping the cause. If the block finishes normally, the test fails.
     */
    private inline fun <reified T : Throwable> failure(block: () -> Unit): T {
        try {
            block()
        } catch (e: Throwable) {
            if (e is T) return e
            throw AssertionError("expected ${T::class.simpleName}, got $e", e)
        }
        fail("expected ${T::class.simpleName}")
        // Never reached, because fail throws; it only gives every path a result.
        throw IllegalStateException()
    }

    private fun signIn() = runBlocking { repository.signIn("anna@mail.example", "reading123") }

    @Test
    fun signInKeepsTheSessionAndSignOutEndsIt() = runBlocking {
        assertFalse(repository.isSignedIn())
        val account = repository.signIn("anna@mail.example", "reading123")
        assertEquals("anna", account.userName)
        assertTrue(repository.isSignedIn())
        assertEquals(account, repository.storedAccount())
        assertEquals("anna@mail.example", repository.profileSettings().email)

        repository.signOut()
        assertFalse(repository.isSignedIn())
        assertNull(repository.storedAccount())
        // Once the stored session is gone, the server answers 401, which comes back as a Retrofit
        // HttpException.
        assertEquals(401, failure<HttpException> { runBlocking { repository.profileSettings() } }.code())
    }

    @Test
    fun registrationFaultsComeBackPerFieldAndANewAccountWaitsForItsEmail() = runBlocking {
        // All three inputs are invalid at once, so each field's error must come back as its own
        // key.
        val rejected = failure<FieldsRejected> { runBlocking { repository.register("anna", "not-an-email", "short") } }
        assertEquals(setOf("username", "email", "password"), rejected.fieldErrors.keys)

        assertEquals("new@mail.example", repository.register("newreader", "new@mail.example", "long enough"))
        val unverified = failure<EmailNotVerified> { runBlocking { repository.signIn("new@mail.example", "long enough") } }
        assertTrue(unverified.message!!.contains("e-mail"))
        assertFalse(repository.isSignedIn())

        val throttled = failure<ResendThrottled> { runBlocking { repository.resendVerification("new@mail.example") } }
        // A resend straight after registration is throttled, and the wait reported must be between
        // 1 and 60 seconds.
        assertTrue(throttled.retryAfterSeconds in 1..60)
        val unknown = failure<ApiValidationError> { runBlocking { repository.resendVerification("nobody@mail.example") } }
        assertEquals("Аккаунт с таким e-mail не найден", unknown.message)
    }

    @Test
    fun shelfChangesGoThroughAndProgressBeyondTheBookIsRejected() = runBlocking {
        signIn()
        // single() requires the search to match exactly one book.
        val book = repository.libraryBooks("Скотный", BookFilters(), 0).books.single()
        repository.addToShelf(AddToShelfForm(book = book.toCatalogBook()))
        val entry = repository.loadShelf().single { it.bookId == book.id }
        // The baseline is taken before any progress, so the final check measures only this test's
        // change.
        val pagesBefore = repository.periodStatistics(StatsPeriod.Week).pagesRead

        repository.addProgress(entry.id, 40)
        assertEquals(40, repository.loadShelf().single { it.id == entry.id }.read)
        // pages + 1 is the first page past the book's end.
        failure<ProgressRejected> { runBlocking { repository.addProgress(entry.id, book.pages + 1) } }

        val again = failure<ApiValidationError> { runBlocking { repository.addToShelf(AddToShelfForm(book = book.toCatalogBook())) } }
        assertEquals("Книга уже на полке", again.message)
        // Neither the rejected progress nor the duplicate add may count: the week's total must
        // rise by exactly 40.
        assertEquals(pagesBefore + 40, repository.periodStatistics(StatsPeriod.Week).pagesRead)
    }

    @Test
    fun hiddenSectionsOfAnotherReaderAreReportedPerTab() = runBlocking {
        signIn()
        // The exception reports which profile tab is hidden, so each of the three calls is checked
        // against its own tab.
        assertEquals(ProfileTab.Shelf, failure<SectionHidden> { runBlocking { repository.readerShelf("vera", ProfileShelfChip.entries.first(), 0) } }.tab)
        assertEquals(ProfileTab.Stats, failure<SectionHidden> { runBlocking { repository.readerStats("vera", StatsPeriod.Month) } }.tab)
        assertEquals(ProfileTab.Activity, failure<SectionHidden> { runBlocking { repository.readerActivity("vera", 0) } }.tab)
        assertTrue(repository.readerShelf("boris", ProfileShelfChip.entries.first(), 0).books.isNotEmpty())
    }

    @Test
    fun aPagedListIsReadToItsEnd() = runBlocking {
        signIn()
        val thread = repository.conversations().single()
        val seen = mutableListOf<String>()
        var offset = 0
        // The loop always fetches at least one page, advances by the number of messages returned
        // and stops at total. With limit 2 and three messages, offset goes from 0 to 2 to 3.
        do {
            val page = repository.chatMessages(thread.id, limit = 2, offset = offset)
            seen += page.messages.map { it.text }
            offset += page.messages.size
        } while (offset < page.total)
        assertEquals(listOf("Привет! Пойдёшь в совместное чтение?", "Конечно!", "Отлично, жду."), seen)
    }
}
