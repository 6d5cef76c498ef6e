/*
 * Runs the whole app through Compose UI tests under Robolectric. For each test, the rule chain
 * starts a fresh StubServer process and then MainActivity. The test then signs in or registers
 * through the real screens and moves around by visible text. The helpers look for nodes by exact
 * text, wait up to ten seconds for text to appear, click through the semantics action and press
 * system back through the activity's dispatcher. Several waits expect texts that come from the
 * server's responses, such as book titles and a follower count, so changing those responses
 * changes what the tests can find.
 */
package com.dratenex.android

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app as it starts: MainActivity against the back end's stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Each test gets its own StubServer. Its before() sets the base-URL system property on
     * NetworkModule, so this test's app talks only to this process.
     */
    private val server = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    // The stand-in runs before the activity builds its view model.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Matches exact text, not substrings. It only reports and never asserts, so it serves both
     * waitFor and the negated waits below.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * waitUntil throws a timeout exception after 10 000 ms, which fails the test if the text never
     * appears.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shows(text) }

    // A click by its semantics action, so a row that scrolls in under the bottom bar is still the
    // one clicked.
    private fun click(text: String) {
        // onFirst fails straight away when nothing matches. Where a screen loads asynchronously,
        // call waitFor before click.
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Goes through the dispatcher, so it reaches the same back callbacks as the system key, not a
     * screen's on-screen arrow.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Assumes that the first two editable fields on the sign-in screen are email and then
     * password. Returns only once the shelf heading is showing.
     */
    private fun signIn() {
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("anna@mail.example")
        fields[1].performTextInput("reading123")
        click("Войти")
        waitFor("Моя полка")
    }

    @Test
    fun opensOnTheSignInScreen() {
        // With no stored session, the app has to open on the sign-in screen.
        waitFor("С возвращением")
        compose.onNodeWithText("Зарегистрироваться").assertExists()
    }

    @Test
    fun signingInShowsTheShelfWithItsBooks() {
        signIn()
        waitFor("Война и мир")
    }

    @Test
    fun eachTabOpensItsScreen() {
        signIn()
        click("Статистика")
        // Each tab is confirmed by a text that only its screen shows. "Подписчики 2" depends on
        // the server returning two followers.
        waitFor("Прочитано книг")
        click("Лента")
        waitFor("Подписчики 2")
        click("Ещё")
        waitFor("СООБЩЕСТВО")
        click("Полка")
        waitFor("Моя полка")
    }

    @Test
    fun everyMoreEntryOpensItsRoute() {
        signIn()
        click("Ещё")
        waitFor("СООБЩЕСТВО")
        // For each entry, the test waits until the "СООБЩЕСТВО" heading is gone, which proves a
        // new screen opened. Back must then bring the list back before the next entry is clicked.
        for (entry in listOf(
            "Книги", "Авторы", "Совместные чтения", "Рецензии", "Новости", "Календарь чтения",
            "Сообщения", "Черновики", "Настройки", "Написать нам",
        )) {
            click(entry)
            compose.waitUntil(10_000) { !shows("СООБЩЕСТВО") }
            back()
            waitFor("СООБЩЕСТВО")
        }
        // This entry is checked apart from the loop, by the text it shows, instead of by leaving
        // the list.
        click("Вопросы и ответы")
        waitFor("Скоро появится")
    }

    @Test
    fun theProgressSheetOpensAndCloses() {
        signIn()
        waitFor("Война и мир")
        // Clicks the first "＋" on the shelf. The sheet must close after Сохранить even though no
        // page was typed.
        click("＋")
        waitFor("На какой странице закончили?")
        click("Сохранить")
        compose.waitUntil(10_000) { !shows("На какой странице закончили?") }
    }

    /** Taps [arrow] on the page that shows [page]; once all has settled, the page below shows [below]. */
    private fun backLeavesOneScreen(arrow: String, page: String, below: String) {
        click(arrow)
        // The wait ensures the page has gone. waitForIdle then lets recomposition settle, because
        // assertExists does not wait.
        compose.waitUntil(10_000) { !shows(page) }
        compose.waitForIdle()
        compose.onNodeWithText(below).assertExists()
    }

    // Each back arrow leaves one screen, and a removed book leaves the reader on the shelf.
    @Test
    fun backArrowsLeaveOneScreenAndARemovedBookLeavesTheShelf() {
        signIn()
        click("Война и мир")
        waitFor("Изменить")
        click("Изменить")
        waitFor("Моя запись о книге")
        // The ✕ should return to the book page, which shows "Статус на полке".
        backLeavesOneScreen("✕", "Моя запись о книге", "Статус на полке")
        click("Изменить")
        click("Убрать книгу с полки")
        click("Да, убрать с полки")
        // Both conditions are needed: the shelf is back and the removed title has left it.
        compose.waitUntil(10_000) { shows("Моя полка") && !shows("Война и мир") }
        compose.waitForIdle()
        compose.onNodeWithText("Война и мир").assertDoesNotExist()
        click("Ещё")
        click("Рецензии")
        waitFor("Рукописи не горят")
        click("Рукописи не горят")
        waitFor("Рецензия")
        backLeavesOneScreen("←", "Рецензия", "Рецензии")
    }

    // A field given its own style draws the typed text in it: the review's title is bold, 13.5sp.
    @Test
    fun aReviewTitleIsTypedInItsOwnStyle() {
        signIn()
        click("Прочитано 2")
        waitFor("Рецензия")
        click("Рецензия")
        waitFor("Заголовок")
        // Replaces the text of the first editable field on the review screen, which this test
        // takes to be the title.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Сильная книга")
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNode(hasText("Сильная книга") and hasSetTextAction())
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        val style = layouts.single().layoutInput.style
        assertEquals(13.5.sp, style.fontSize)
        assertEquals(FontWeight.Bold, style.fontWeight)
    }

    @Test
    fun anUnverifiedSignInOpensTheVerificationScreen() {
        // The registration fields are assumed to be, in order, name, email, password and password
        // confirmation.
        click("Зарегистрироваться")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("zoe")
        fields[1].performTextInput("zoe@mail.example")
        fields[2].performTextInput("reading123")
        fields[3].performTextInput("reading123")
        click("Зарегистрироваться")
        waitFor("Письмо не пришло? Проверьте спам")
        click("Войти")
        waitFor("С возвращением")
        val login = compose.onAllNodes(hasSetTextAction())
        login[0].performTextInput("zoe@mail.example")
        login[1].performTextInput("reading123")
        // Signing in with the still-unverified account has to lead back to the verification
        // screen, not the shelf.
        click("Войти")
        waitFor("Письмо не пришло? Проверьте спам")
    }
}
