/*
 * Drives the view model through a signed-in session and checks statistics, the calendar, news,
 * settings, account changes, the LiveLib import, feedback, the theme and the badge counts. Each
 * test signs in through the rule, calls view model actions, then uses until to run the main looper
 * until the state shows the result. Some checks run right after an action with no wait, so they
 * cover state the view model sets synchronously. The settings test reads the repository directly,
 * so it checks what was saved and not only what the screen shows.
 */
package com.dratenex.android.ui

import com.dratenex.android.data.LiveLibStatus
import com.dratenex.android.model.FeedbackTopic
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.model.StatsPeriod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Statistics, the calendar, news, settings, the account, the LiveLib import, feedback and More. */
@RunWith(RobolectricTestRunner::class)
class StatsAndSettingsTest {
    @get:Rule
    val app = ViewModelRule()

    private val vm get() = app.viewModel

    @Test
    fun statisticsFollowTheRecordedProgress() {
        app.signIn()
        vm.setPeriod(StatsPeriod.Week)
        vm.loadStatistics()
        // Waiting for a nonzero page count gives a settled week total to compare against after the
        // save.
        val week = app.until("week") { !it.isLoadingStatistics && it.statistics.pagesRead > 0 }.statistics
        vm.openSheet(2)
        // The wait for 150 and the later check for thirty more pages both depend on this step
        // adding thirty pages to book 2.
        vm.stepSheet(30)
        vm.saveSheet()
        app.until("saved") { s -> !s.isLoadingShelf && s.books.first { it.id == 2 }.read == 150 }
        vm.loadStatistics()
        app.until("more pages") { !it.isLoadingStatistics && it.statistics.pagesRead == week.pagesRead + 30 }
        vm.setPeriod(StatsPeriod.Year)
        vm.loadStatistics()
        // Matching on period as well keeps the week figures still in state from passing this wait.
        val year = app.until("year") { !it.isLoadingStatistics && it.period == StatsPeriod.Year && it.statistics.booksFinished >= 2 }
        assertTrue(year.statistics.pagesRead >= week.pagesRead + 30)
    }

    @Test
    fun theCalendarMonthAndADay() {
        app.signIn()
        vm.openCalendar()
        val month = app.until("month") { !it.isLoadingCalendar && it.calendar != null }.calendar!!
        assertEquals(SimpleDate.today().month, month.month)
        // This fails the test with an exception if no day of the current month has pages.
        val day = (1..31).first { month.pagesOn(it) > 0 }
        vm.selectCalendarDay(day)
        val detail = app.until("day") { it.calendarDay != null }
        assertEquals(day, detail.selectedCalendarDay)
        vm.shiftCalendarMonth(-1)
        // Months are 1 to 12, so this gives the previous month: for month 1 it gives 12, and for 5
        // it gives 4.
        app.until("previous") { !it.isLoadingCalendar && it.calendar?.month == (month.month + 10) % 12 + 1 }
    }

    @Test
    fun newsAndAPost() {
        app.signIn()
        vm.openNews()
        val post = app.until("news") { it.news.isNotEmpty() }.news.first()
        vm.openNewsPost(post.id)
        // This runs before any wait, so the chosen id must be set synchronously; the text arrives
        // later.
        assertEquals(post.id, app.state.currentNews?.id)
        app.until("post") { it.currentNews?.text?.isNotBlank() == true }
    }

    @Test
    fun eachSettingsSwitchIsSavedAndReadBack() {
        app.signIn()
        vm.openSettings()
        val before = app.until("settings") { it.settings.isLoaded }.settings
        vm.toggleShowActivity()
        vm.toggleShowBooks()
        vm.toggleShowStatistics()
        vm.toggleAllowMessages()
        val expected = listOf(!before.showActivity, !before.showBooks, !before.showStatistics, !before.allowMessages)
        app.until("saved") {
            // This reads back through the repository, which checks the saved values rather than
            // the view model's toggled copy.
            val saved = runBlocking { vm.repository.profileSettings() }
            listOf(saved.showActivity, saved.showBooks, saved.showStatistics, saved.allowMessages) == expected
        }
    }

    @Test
    fun anEmailAndAPasswordChangeAndAWrongCurrentPasswordOrRepetition() {
        app.signIn()
        vm.openAccountForm()
        vm.onNewEmailChange("anna.new@mail.example")
        vm.submitEmailChange()
        app.until("email") { it.settings.email == "anna.new@mail.example" && !it.account.isSavingEmail }

        vm.onCurrentPasswordChange("wrong")
        vm.onNewPasswordChange("Reading-2026!")
        vm.onNewPasswordConfirmChange("Reading-2026!")
        vm.submitPasswordChange()
        // A wrong current password comes back as an error under the old_password key.
        app.until("refused") { "old_password" in it.account.fieldErrors }
        vm.onCurrentPasswordChange("reading123")
        vm.onNewPasswordConfirmChange("Reading-2027!")
        vm.submitPasswordChange()
        // The mismatch is reported with no wait, and the saving flag stays false, so no request
        // was made.
        assertEquals("Пароли не совпадают", app.state.account.fieldErrors["password_confirm"])
        assertFalse(app.state.account.isSavingPassword)
        // Had it gone out, the current password would no longer be right here.
        vm.onNewPasswordConfirmChange("Reading-2026!")
        vm.submitPasswordChange()
        // Success is detected by the view model clearing the current password field.
        app.until("changed") { !it.account.isSavingPassword && it.account.currentPassword.isEmpty() }

        vm.logout()
        // Signing in with the new address and password proves both changes were saved; signIn
        // first waits for the logout to finish.
        app.signIn("anna.new@mail.example", "Reading-2026!")
    }

    @Test
    fun aLiveLibImportRunsToDone() {
        app.signIn()
        vm.openLiveLibImport()
        vm.onLiveLibUsernameChange("anna_ll")
        vm.startLiveLibImport()
        // The wait also needs the shelf reload to finish, so the imported titles are in books.
        app.until("done") { it.livelib.job.status == LiveLibStatus.Done && !it.isLoadingShelf }
        val titles = app.state.books.map { it.title }
        assertTrue("Капитанская дочка" in titles)
        assertTrue("Хоббит" in titles)
    }

    @Test
    fun feedbackIsSentAndAnEmptyMessageIsNot() {
        app.signIn()
        vm.openFeedback()
        vm.onFeedbackMessageChange("  ")
        vm.submitFeedback()
        // A message of only spaces is refused at once, so sending never starts.
        assertFalse(app.state.feedback.isSending)
        vm.toggleFeedbackTopics()
        vm.pickFeedbackTopic(FeedbackTopic.Idea)
        vm.onFeedbackMessageChange("Хочу тёмную тему для обложек")
        vm.submitFeedback()
        val sent = app.until("sent") { it.feedback.isSent }.feedback
        assertEquals(FeedbackTopic.Idea, sent.topic)
        // Picking a topic closes the topic list.
        assertFalse(sent.isTopicOpen)
    }

    @Test
    fun theDarkThemeAndTheBadges() {
        app.signIn()
        vm.toggleDark()
        assertTrue(app.state.dark)
        vm.refreshDrafts()
        vm.refreshUnreadMessages()
        vm.refreshActiveReadings()
        // Only drafts and active readings are waited on; the unread count is refreshed but not
        // checked.
        val s = app.until("badges") { it.draftsCount > 0 && it.activeReadings > 0 }
        assertNotNull(s)
    }
}
