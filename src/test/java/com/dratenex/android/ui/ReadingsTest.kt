/*
 * Exercises co-readings through ShelfViewModel: listing by filter and sort, creating one with date
 * checks, and leaving and joining. It also covers the creator's early start, finish and cancel, a
 * participant's review, and the reading chat with paging. The helpers ids and open read and
 * navigate the shared state, and open must follow signIn because it loads the list first. The chat
 * test seeds messages straight through the repository before opening the chat.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.ReadingDateField
import com.dratenex.android.model.ReadingFilter
import com.dratenex.android.model.ReadingForm
import com.dratenex.android.model.ReadingSort
import com.dratenex.android.model.ReadingStatus
import com.dratenex.android.model.SimpleDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Co-readings: the list, creating one, its page, its review and its chat, through the view model. */
@RunWith(RobolectricTestRunner::class)
class ReadingsTest {
    @get:Rule
    val app = ViewModelRule()

    private val vm get() = app.viewModel

    /**
     * Ids of the readings in the order the state holds them, so sort checks can compare whole
     * lists.
     */
    private fun ids() = app.state.readings.readings.map { it.id }

    /** Opens the co-reading [id] from the list and waits for its page. */
    private fun open(id: Int): ReadingForm {
        vm.openReadings()
        // first throws if the id is not in the list, failing the test before any page opens.
        val card = app.until("list") { !it.readings.isLoading && it.readings.readings.isNotEmpty() }.readings.readings.first { it.id == id }
        vm.openReading(card)
        // Waits until the detail is present and loading has ended, then returns the reading's
        // form.
        return app.until("page") { it.reading?.detail != null && it.reading.isLoading == false }.reading!!
    }

    @Test
    fun theListByFilterAndSort() {
        app.signIn()
        vm.openReadings()
        app.until("all") { !it.readings.isLoading && it.readings.total == 3 }
        vm.selectReadingFilter(ReadingFilter.Participating)
        app.until("mine") { !it.readings.isLoading && it.readings.filter == ReadingFilter.Participating && it.readings.total == 2 }
        // Participating keeps readings 1 and 3 out of the three.
        assertEquals(setOf(1, 3), ids().toSet())
        vm.selectReadingFilter(ReadingFilter.All)
        // Filter and sort both change before a single wait, and the start-date order must be 1, 2,
        // 3.
        vm.selectReadingSort(ReadingSort.StartDate)
        app.until("by start") { !it.readings.isLoading && it.readings.total == 3 }
        assertEquals(listOf(1, 2, 3), ids())
    }

    @Test
    fun aNewReadingIsCreatedAndBadDatesAreRefused() {
        app.signIn()
        vm.openNewReading()
        vm.onCatalogQueryChange("Хоббит")
        val hobbit = app.until("found") { it.catalog?.books?.isNotEmpty() == true }.catalog!!.books.single()
        vm.pickNewReadingBook(hobbit)
        vm.onNewReadingNameChange("Туда и обратно")
        val today = SimpleDate.today()
        // Start is day 1 one month ahead, and End is today's day one month back; the submit below
        // must refuse this pair under the dates key.
        vm.openReadingDatePicker(ReadingDateField.Start)
        vm.shiftPickerMonth(1)
        vm.pickReadingDate(1)
        vm.openReadingDatePicker(ReadingDateField.End)
        vm.shiftPickerMonth(-1)
        vm.pickReadingDate(today.day)
        vm.closeReadingDatePicker()
        vm.submitNewReading()
        // The refusal leaves the form open with isSaving off.
        app.until("refused") { it.newReading?.fieldErrors?.containsKey("dates") == true && !it.newReading.isSaving }

        vm.openReadingDatePicker(ReadingDateField.End)
        // Two months forward from where End stood, day 2 is expected to fall after the start, so
        // this submit succeeds.
        vm.shiftPickerMonth(2)
        vm.pickReadingDate(2)
        vm.submitNewReading()
        // Success closes the form and opens the new reading's page, with the signed-in reader as
        // creator.
        val created = app.until("created") { it.newReading == null && it.reading?.detail != null }.reading!!
        assertEquals("Туда и обратно", created.card.name)
        assertTrue(created.card.isCreator)
    }

    @Test
    fun leavingAndJoiningAgainWithTheButtonsOffMeanwhile() {
        app.signIn()
        open(1)
        // The busy flag the page's buttons read, each change as it is set: a quick answer can end
        // an action before the call returns.
        val acting = mutableListOf<Boolean>()
        // Collected on Dispatchers.Unconfined, each state change is seen at once in the emitting
        // thread. Only changes of isActing are kept, so repeated values collapse into one entry.
        vm.state.onEach { s -> s.reading?.isActing?.let { if (acting.lastOrNull() != it) acting += it } }
            .launchIn(CoroutineScope(Dispatchers.Unconfined))
        vm.leaveReading()
        app.until("left") { it.reading?.isActing == false && it.reading.card.isParticipant == false }
        vm.joinReading()
        app.until("joined") { it.reading?.isActing == false && it.reading.card.isParticipant }
        // One false before anything starts, then true and false for leaving, and the same again
        // for joining.
        assertEquals(listOf(false, true, false, true, false), acting)
    }

    @Test
    fun theCreatorStartsEarlyAndFinishesEarly() {
        app.signIn()
        // Reading 3 starts Open, and the creator moves it to InProgress and then to Finished.
        assertEquals(ReadingStatus.Open, open(3).card.status)
        vm.startReadingNow()
        app.until("started") { it.reading?.card?.status == ReadingStatus.InProgress }
        vm.finishReadingNow()
        app.until("finished") { it.reading?.card?.status == ReadingStatus.Finished }
    }

    @Test
    fun theCreatorCancels() {
        app.signIn()
        open(3)
        vm.cancelReading()
        app.until("cancelled") { it.reading?.card?.status == ReadingStatus.Cancelled }
        // The cancelled status must reach the list entry as well as the open page.
        app.until("list") { s -> s.readings.readings.first { it.id == 3 }.status == ReadingStatus.Cancelled }
    }

    @Test
    fun aParticipantsReviewIsWrittenAndRead() {
        app.signIn()
        vm.openReadingReviewEditor(open(1))
        vm.onReviewTitleChange("Половина позади")
        vm.onReviewTextChange("Война утомляет, мир — нет.")
        vm.setReviewRating(4)
        vm.saveReview(draft = false)
        // Success closes the editor and gives anna's participant entry a review id, which the next
        // step opens.
        val reading = app.until("reviewed") { s ->
            s.review == null && s.reading?.detail?.participants?.any { it.userName == "anna" && it.reviewId != null } == true
        }.reading!!
        vm.openReadingReview(reading.detail!!.participants.first { it.userName == "anna" }.reviewId!!)
        val review = app.until("review") { it.readingReview != null }.readingReview!!
        assertEquals("Война утомляет, мир — нет.", review.text)
        assertEquals(4, review.rating)
    }

    @Test
    fun theChatSendsAndLoadsOlderMessages() {
        app.signIn()
        // Thirty messages are posted before the chat opens, adding to what reading 1 already
        // holds.
        runBlocking { repeat(30) { vm.repository.postReadingMessage(1, "Страница ${it * 10}") } }
        vm.openReadings()
        val card = app.until("list") { it.readings.readings.isNotEmpty() }.readings.readings.first { it.id == 1 }
        vm.openReadingChat(card)
        val chat = app.until("chat") { it.readingChat?.isLoading == false }.readingChat!!
        assertTrue(chat.canWrite)
        assertEquals(30, chat.messages.size)
        assertTrue(chat.hasMore)
        vm.loadOlderReadingMessages()
        // Loading older adds the remaining two, which ends the paging, and puts the oldest message
        // first.
        val older = app.until("older") { it.readingChat?.messages?.size == 32 }.readingChat!!
        assertFalse(older.hasMore)
        assertEquals("Начинаем! Первый том к воскресенью.", older.messages.first().text)

        vm.onReadingMessageChange("Первый том прочитан")
        vm.sendReadingMessage()
        // Sending appends the new message at the end, marked as the reader's own.
        val sent = app.until("sent") { it.readingChat?.messages?.size == 33 }.readingChat!!
        assertEquals("Первый том прочитан", sent.messages.last().text)
        assertTrue(sent.messages.last().isMine)
    }
}
