/*
 * Covers sign-in, a stored session, and registration with its checks and resend wait. It also
 * covers the shelf's tabs, search, book page, progress sheet, status and rating changes, date
 * edits and removal, all through ShelfViewModel. Most tests sign in through app.signIn, call
 * actions, and wait on app.until before asserting. Some assertions read app.state straight after a
 * call, which requires those changes to be immediate.
 */
package com.dratenex.android.ui

import androidx.test.core.app.ApplicationProvider
import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.ShelfStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in, registration and the shelf's jobs, through the view model against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInAndShelfTest {
    @get:Rule
    val app = ViewModelRule()

    private val vm get() = app.viewModel

    /**
     * first throws when the id is not on the shelf.
     */
    private fun book(id: Int) = app.state.books.first { it.id == id }

    @Test
    fun signInLoadsTheShelfAndAWrongPasswordSaysSo() {
        vm.onEmailChange("anna@mail.example")
        vm.onPasswordChange("wrong")
        vm.submitLogin()
        val refused = app.until("login error") { it.loginError != null }
        // A wrong password sets loginError and leaves the reader signed out.
        assertFalse(refused.isSignedIn)

        val s = app.signIn()
        assertEquals("anna", s.userName)
        assertTrue(s.books.any { it.title == "Война и мир" && it.status == ShelfStatus.Reading })
    }

    @Test
    fun aStoredSessionSignsInAtStartAndSignOutEndsIt() {
        app.signIn()
        // A second view model built through the factory from the application context starts signed
        // in as anna, so the session outlives one view model.
        val restarted = ShelfViewModel.factory(ApplicationProvider.getApplicationContext())
            .create(ShelfViewModel::class.java)
        assertTrue(restarted.state.value.isSignedIn)
        assertEquals("anna", restarted.state.value.userName)

        vm.logout()
        assertFalse(app.state.isSignedIn)
        // logout clears the signed-in flag and the books at once.
        assertTrue(app.state.books.isEmpty())
        // The repository's session ends later, so the test waits for that before building a view
        // model that must start signed out.
        app.until("session ended") { !vm.repository.isSignedIn() }
        val afterSignOut = ShelfViewModel.factory(ApplicationProvider.getApplicationContext())
            .create(ShelfViewModel::class.java)
        assertFalse(afterSignOut.state.value.isSignedIn)
    }

    @Test
    fun registerLeadsToVerificationAndATakenNameOrADifferentRepetitionIsRefused() {
        vm.openRegister()
        vm.onRegisterUsernameChange("boris")
        // The name check runs without a submit and marks boris as taken.
        app.until("name checked") { it.register.usernameAvailable == false }
        vm.onRegisterEmailChange("new@mail.example")
        vm.onRegisterPasswordChange("reading123")
        vm.onRegisterPasswordConfirmChange("reading123")
        vm.submitRegister()
        app.until("field error") { "username" in it.register.fieldErrors }
        // Submitting with a taken name gives a username field error and leaves the pending
        // verification address empty.
        assertEquals("", app.state.pendingVerificationEmail)

        vm.onRegisterUsernameChange("zoe")
        vm.onRegisterPasswordConfirmChange("reading124")
        vm.submitRegister()
        // A differing repetition is refused at once, read without waiting, and registering never
        // starts.
        assertEquals("Пароли не совпадают", app.state.register.fieldErrors["password_confirm"])
        assertFalse(app.state.register.isRegistering)

        // Had the refused form gone out, the server would now refuse this name and address.
        vm.onRegisterPasswordConfirmChange("reading123")
        vm.submitRegister()
        app.until("registered") { it.pendingVerificationEmail == "new@mail.example" }

        // The letter has just gone out, so the server asks to wait and the wait counts down.
        vm.resendVerification()
        val throttled = app.until("cooldown") { it.resendCooldown > 0 && !it.isResendingVerification }
        // The wait is at most 60, and the next check needs it to drop below the value first seen.
        assertTrue(throttled.resendCooldown <= 60)
        app.until("ticking") { it.resendCooldown < throttled.resendCooldown }
    }

    @Test
    fun tabsAndSearchSelectTheShelfsBooks() {
        app.signIn()
        vm.selectTab(ShelfStatus.Want)
        assertEquals(listOf("1984"), app.state.booksOf(app.state.tab).map { it.title })
        vm.onQueryChange("мир")
        assertEquals(listOf("Война и мир"), app.state.matchingBooks.map { it.title })
    }

    @Test
    fun aBookOpensWithItsStatistics() {
        app.signIn()
        vm.openBook(2)
        assertEquals("Война и мир", app.state.currentBook?.title)
        // The book opens from the shelf at once, while its statistics arrive later and must count
        // at least two shelves.
        val s = app.until("stats") { it.bookStats.shelves > 0 }
        assertTrue(s.bookStats.shelves >= 2)
    }

    @Test
    fun progressIsSavedWithinTheBook() {
        app.signIn()
        vm.openSheet(2)
        vm.stepSheet(10)
        vm.saveSheet()
        // Saving a step of 10 must leave 130 pages read and close the sheet.
        app.until("saved") { it.sheet == null && !it.isLoadingShelf && book(2).read == 130 }

        // The sheet stops at the last page, so no page past the end is sent.
        vm.openSheet(2)
        vm.stepSheet(5_000)
        assertEquals(1300, app.state.sheet?.page)
        vm.finishSheet()
        // finishSheet marks the book Read.
        app.until("read") { !it.isLoadingShelf && book(2).status == ShelfStatus.Read }
    }

    @Test
    fun startingStatusAndRatingReachTheServer() {
        app.signIn()
        vm.startReading(3)
        vm.setStatus(5, ShelfStatus.Abandoned)
        vm.setRating(1, 3)
        // Three changes go out with no wait between them. The refresh afterwards reloads the
        // shelf, so the values must have been stored and not just shown.
        app.until("changed") { !it.isLoadingShelf && book(3).status == ShelfStatus.Reading && book(5).status == ShelfStatus.Abandoned }
        vm.refreshShelf()
        app.until("reloaded") { !it.isLoadingShelf && book(1).rating == 3 && book(3).status == ShelfStatus.Reading }
    }

    @Test
    fun anEditSetsOneDateAndClearsAnother() {
        app.signIn()
        vm.openEdit(1)
        app.until("loaded") { it.edit?.finished != null }
        vm.openDatePicker(EditDateField.Started)
        vm.pickDate(5)
        // The start day picked is kept to compare after reopening; the finished date is then
        // cleared.
        val picked = app.state.edit!!.started!!
        vm.closeDatePicker()
        vm.openDatePicker(EditDateField.Finished)
        vm.clearPickedDate()
        vm.closeDatePicker()
        vm.saveEdit()
        app.until("saved") { it.edit == null && !it.isSavingEdit }

        vm.openEdit(1)
        val reloaded = app.until("reloaded") { it.edit?.started == picked }.edit!!
        // Reopening shows the picked start and no finished date, so both the set value and the
        // cleared value were saved.
        assertNull(reloaded.finished)
    }

    @Test
    fun removingTakesTheBookOffTheShelf() {
        app.signIn()
        vm.openEdit(4)
        vm.askRemove()
        vm.confirmRemove()
        // Book 4 is gone while the others remain, and the edit form is closed.
        app.until("removed") { !it.isLoadingShelf && it.books.none { b -> b.id == 4 } && it.books.isNotEmpty() }
        assertNull(app.state.edit)
    }
}
