/*
 * Holds the whole app's screen state in one flow and turns each user action into an immediate
 * state change. Where the server is involved, it also starts a coroutine that calls the repository
 * and writes the answer back. Every write goes through set, an atomic copy-and-replace. Repeatable
 * work runs through restart under a string key, so a newer search, page or poll cancels the older
 * one of the same kind. One-off actions use plain launch. Failures reach a toast through attempt
 * or handleFailure, and many results are dropped if the user has moved to another item meanwhile.
 */
package com.dratenex.android.ui

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dratenex.android.data.ApiShelfRepository
import com.dratenex.android.data.ApiValidationError
import com.dratenex.android.data.EmailNotVerified
import com.dratenex.android.data.FieldsRejected
import com.dratenex.android.data.LiveLibStatus
import com.dratenex.android.data.NetworkModule
import com.dratenex.android.data.ProgressRejected
import com.dratenex.android.data.ResendThrottled
import com.dratenex.android.data.ShelfRepository
import com.dratenex.android.data.TokenStore
import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.AuthorCard
import com.dratenex.android.model.AuthorTab
import com.dratenex.android.model.Book
import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.BookFormat
import com.dratenex.android.model.BookSort
import com.dratenex.android.model.BookStats
import com.dratenex.android.model.CatalogBook
import com.dratenex.android.model.CatalogBookDetail
import com.dratenex.android.model.ChatThread
import com.dratenex.android.model.Comment
import com.dratenex.android.model.CommentTarget
import com.dratenex.android.model.CommentsContext
import com.dratenex.android.model.CommentsForm
import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.EditForm
import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.model.FeedScope
import com.dratenex.android.model.FeedbackTopic
import com.dratenex.android.model.FollowCounts
import com.dratenex.android.model.FollowsOwner
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.model.NewReadingForm
import com.dratenex.android.model.ProfileShelfChip
import com.dratenex.android.model.ProfileTab
import com.dratenex.android.model.ReaderProfile
import com.dratenex.android.model.ReadingCard
import com.dratenex.android.model.ReadingChatForm
import com.dratenex.android.model.ReadingDateField
import com.dratenex.android.model.ReadingFilter
import com.dratenex.android.model.ReadingForm
import com.dratenex.android.model.ReadingSort
import com.dratenex.android.model.Recipient
import com.dratenex.android.model.Review
import com.dratenex.android.model.ReviewDraft
import com.dratenex.android.model.ReviewForm
import com.dratenex.android.model.ReviewTab
import com.dratenex.android.model.SectionHidden
import com.dratenex.android.model.ShelfAvailability
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.model.StatsPeriod
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

internal const val MAX_BADGE_COUNT = 99

/** Pause before a typed query goes to the server. */
internal const val TYPING_DEBOUNCE_MS = 350L

/** How long a toast stays on screen. */
private const val TOAST_MS = 3_000L

/** Cooldown shown on the verification screen right after a letter went out. */
private const val RESEND_COOLDOWN_SECONDS = 60

/** Messages of a chat fetched per request. */
private const val CHAT_PAGE = 30

/** Under the repetition of a new password that differs from it; the server's wording. */
private const val PASSWORDS_DIFFER = "Пароли не совпадают"

/**
 * The app's one view model: holds [ShelfState] and turns every user action into repository calls.
 * The extension functions in this package read [repository] and write [_state] directly.
 */
class ShelfViewModel(internal val repository: ShelfRepository) : ViewModel() {

    /**
     * Every change in this class goes through set, which wraps update. Other files of the package
     * call update on it directly. Only logout assigns a whole new state.
     */
    internal val _state = MutableStateFlow(ShelfState())

    /** Everything the screens show. */
    val state: StateFlow<ShelfState> = _state.asStateFlow()

    // Restartable work by name: a new search, reload or poll cancels the previous one.
    private val jobs = HashMap<String, Job>()

    // Keeps the settings' saves in the order they were made.
    private val settingsSaves = Mutex()

    /**
     * Runs when the view model is built, so the repository must already be able to report a stored
     * session at that point.
     */
    init {
        // A stored session signs the reader in without the login screen.
        val account = repository.storedAccount()
        // Both the signed-in flag and a stored account are needed. With either missing, the state
        // keeps its defaults.
        if (repository.isSignedIn() && account != null) {
            // eventGroups are read back from the repository, the same property setEventGroups
            // writes, so the feed filter chosen earlier applies again.
            set {
                copy(
                    isSignedIn = true,
                    userName = account.userName,
                    avatarUrl = account.avatarUrl,
                    myUserId = account.id,
                    eventGroups = repository.feedGroups,
                )
            }
            // The same follow-up as a successful submitLogin.
            refreshShelf()
        }
    }

    /**
     * Wraps MutableStateFlow.update, which retries the transform if another writer changed the
     * state in between. A transform may therefore run more than once and must not have side
     * effects.
     */
    private inline fun set(transform: ShelfState.() -> ShelfState) = _state.update { it.transform() }

    /**
     * All coroutines live in viewModelScope, so they are cancelled together when the view model is
     * cleared.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    /** Runs [block] as the job named [key], cancelling the one running under that name. */
    private fun restart(key: String, block: suspend CoroutineScope.() -> Unit) {
        // The map keeps only the newest job per key. A cancelled job stops at its next suspension
        // point. This is why many blocks also check that the state still shows the same item
        // before they write.
        jobs.remove(key)?.cancel()
        jobs[key] = launch(block)
    }

    /**
     * Runs [action] and reports a failure as a toast, or the server's field errors to [onRejected]
     * when given; cancellation passes through.
     */
    private suspend fun attempt(onRejected: ((Map<String, String>) -> Unit)? = null, action: suspend () -> Unit) {
        // Every failure except cancellation is swallowed here. The lines after an attempt in a job
        // therefore run after both success and failure, and loading flags are cleared there.
        try {
            action()
        } catch (e: CancellationException) {
            throw e
        } catch (e: FieldsRejected) {
            // Without onRejected, the field errors are not shown under fields; the exception goes
            // to the general toast.
            if (onRejected != null) onRejected(e.fieldErrors) else handleFailure(e)
        } catch (e: Throwable) {
            handleFailure(e)
        }
    }

    // ── Toasts ──

    /** Shows a failure as the toast: the server's own words when it sent any. */
    internal fun handleFailure(error: Throwable) {
        // This check is needed because callers using runCatching, such as reloadFollowsWork, pass
        // on whatever they caught, cancellation included.
        if (error is CancellationException) return
        // Two error types carry the server's own text. A rejected page gets a fixed message.
        // Anything else, HTTP error or lost connection alike, gets the generic connection message.
        flash(
            when (error) {
                is ApiValidationError -> error.message
                is EmailNotVerified -> error.message
                is ProgressRejected -> "Такой страницы в книге нет"
                else -> "Не удалось связаться с сервером. Попробуйте ещё раз."
            },
        )
    }

    /** Shows [message] as a toast that hides itself after a few seconds. */
    fun flash(message: String) {
        // The toast job is restarted, so a newer message gets its full display time rather than
        // the rest of the older one's.
        set { copy(toast = message) }
        restart("toast") {
            delay(TOAST_MS)
            // Clears the toast only if it still holds the text this job was started for.
            set { if (toast == message) copy(toast = null) else this }
        }
    }

    /** For buttons whose feature is not there yet. */
    fun comingSoon() = flash("Скоро появится")

    // ── Sign in, register, verify, sign out ──

    fun onEmailChange(email: String) = set { copy(email = email, loginError = null) }

    fun onPasswordChange(password: String) = set { copy(password = password, loginError = null) }

    fun togglePasswordVisible() = set { copy(showPassword = !showPassword) }

    fun toggleRemember() = set { copy(remember = !remember) }

    /** Signs in; an unconfirmed e-mail leads to the verification screen. */
    fun submitLogin() {
        // The state is read once. The credentials sent are those present at the tap, even if the
        // fields change while the request runs.
        val s = _state.value
        // Guards against a second tap. Each catch branch below clears the flag.
        if (s.isSigningIn) return
        set { copy(isSigningIn = true, loginError = null) }
        launch {
            try {
                // The e-mail is trimmed and the password is sent exactly as typed.
                val account = repository.signIn(s.email.trim(), s.password)
                // The password is wiped from state only on success. After a failure it stays in
                // the field for another try.
                set {
                    copy(
                        isSigningIn = false,
                        isSignedIn = true,
                        password = "",
                        userName = account.userName,
                        avatarUrl = account.avatarUrl,
                        myUserId = account.id,
                        eventGroups = repository.feedGroups,
                    )
                }
                refreshShelf()
            } catch (e: EmailNotVerified) {
                // The trimmed address becomes pendingVerificationEmail, which resendVerification
                // later sends to.
                set { copy(isSigningIn = false, loginError = e.message, pendingVerificationEmail = s.email.trim()) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // The server's text wins. Otherwise HTTP 400 or 401 means wrong credentials, and
                // any other code or a network error gets the generic message.
                val message = (e as? ApiValidationError)?.message
                    ?: if (e is HttpException && e.code() in 400..401) "Неверный e-mail или пароль"
                    else "Не удалось связаться с сервером. Попробуйте ещё раз."
                set { copy(isSigningIn = false, loginError = message) }
            }
        }
    }

    /** Opens a clean registration form. */
    fun openRegister() = set { copy(register = RegisterForm(), pendingVerificationEmail = "") }

    /** Also checks, after a pause in typing, whether the name is free. */
    fun onRegisterUsernameChange(username: String) {
        // The checking flag goes on only for a non-blank name. For a blank one, the job below
        // returns at once and nothing would clear the flag.
        set {
            copy(
                register = register.copy(
                    username = username,
                    usernameAvailable = null,
                    isCheckingUsername = username.isNotBlank(),
                    fieldErrors = register.fieldErrors - "username",
                ),
            )
        }
        // Each keystroke cancels the previous check, so only a name left unchanged for the whole
        // debounce pause reaches the server.
        restart("username") {
            if (username.isBlank()) return@restart
            delay(TYPING_DEBOUNCE_MS)
            // A failed check gives null, the same value the field holds while typing, so the form
            // shows neither free nor taken.
            val available = runCatching { repository.isUsernameAvailable(username.trim()) }.getOrNull()
            set {
                // The result is dropped if the name changed meanwhile. It is compared with the
                // untrimmed text as typed, not with the trimmed one sent.
                if (register.username != username) this
                else copy(register = register.copy(usernameAvailable = available, isCheckingUsername = false))
            }
        }
    }

    /**
     * Each field edit removes only its own server error, keyed by the API's field name.
     */
    fun onRegisterEmailChange(email: String) =
        set { copy(register = register.copy(email = email, fieldErrors = register.fieldErrors - "email")) }

    fun onRegisterPasswordChange(password: String) =
        set { copy(register = register.copy(password = password, fieldErrors = register.fieldErrors - "password")) }

    fun onRegisterPasswordConfirmChange(password: String) = set {
        copy(register = register.copy(passwordConfirm = password, fieldErrors = register.fieldErrors - "password_confirm"))
    }

    fun toggleRegisterPasswordVisible() = set { copy(register = register.copy(showPassword = !register.showPassword)) }

    /**
     * Creates the account; the server's field errors land under their fields. A repetition that
     * differs from the password sends nothing, as the repository sends the password twice.
     */
    fun submitRegister() {
        val form = _state.value.register
        if (form.isRegistering) return
        // This mismatch error replaces every other field error instead of being merged with them.
        if (form.password != form.passwordConfirm) {
            set { copy(register = register.copy(fieldErrors = mapOf("password_confirm" to PASSWORDS_DIFFER))) }
            return
        }
        // Old errors are cleared before sending, so only this attempt's errors show.
        set { copy(register = register.copy(isRegistering = true, fieldErrors = emptyMap())) }
        launch {
            // Server field errors replace the map. A general failure gives a toast instead.
            attempt(onRejected = { errors -> set { copy(register = register.copy(fieldErrors = errors)) } }) {
                // The pending address is the one the server returns, not the one typed.
                val email = repository.register(form.username.trim(), form.email.trim(), form.password)
                set { copy(pendingVerificationEmail = email) }
            }
            // Runs after both success and failure, since attempt does not rethrow.
            set { copy(register = register.copy(isRegistering = false)) }
        }
    }

    /** The letter has just gone out: the resend button waits a minute. */
    fun startVerificationCooldown() {
        set { copy(loginError = null) }
        // A running countdown is left alone, so reopening the screen does not reset it to the full
        // minute.
        if (_state.value.resendCooldown > 0) return
        runCooldown(RESEND_COOLDOWN_SECONDS)
    }

    /**
     * The count is set here at once, so the screen shows the full value before the first tick.
     * resendCooldownWork then lowers it each second, and the shared key keeps only one countdown
     * alive.
     */
    private fun runCooldown(seconds: Int) {
        set { copy(resendCooldown = seconds) }
        restart("cooldown") { resendCooldownWork(seconds) }
    }

    /** Sends the letter again; a server that says "too early" sets the wait. */
    fun resendVerification() {
        val s = _state.value
        // Blocked while a send is running or while the countdown is above zero.
        if (s.isResendingVerification || s.resendCooldown > 0) return
        set { copy(isResendingVerification = true) }
        launch {
            attempt {
                try {
                    // The repository returns the text to show as a toast. The full cooldown starts
                    // only after a send that succeeded.
                    flash(repository.resendVerification(s.pendingVerificationEmail))
                    runCooldown(RESEND_COOLDOWN_SECONDS)
                } catch (e: ResendThrottled) {
                    runCooldown(e.retryAfterSeconds)
                }
            }
            set { copy(isResendingVerification = false) }
        }
    }

    /** Signs out and forgets everything but the theme. */
    fun logout() {
        // Named jobs are cancelled first, so no running search, poll or countdown writes into the
        // new state.
        jobs.values.forEach { it.cancel() }
        jobs.clear()
        val dark = _state.value.dark
        // Replaces the state wholesale instead of copying it. The theme flag is the only value
        // carried over.
        _state.value = ShelfState(dark = dark)
        // Server sign-out runs after the local state is already reset, and its failure is ignored.
        launch { runCatching { repository.signOut() } }
    }

    // ── Shelf, book, progress ──

    fun refreshShelf() {
        // The flag is set before the restart so the spinner shows at once. A restarted load clears
        // it when it finishes.
        set { copy(isLoadingShelf = true) }
        restart("shelf") {
            attempt {
                val books = repository.loadShelf()
                set { copy(books = books) }
            }
            set { copy(isLoadingShelf = false) }
        }
    }

    fun onQueryChange(query: String) = set { copy(query = query) }

    fun selectTab(tab: ShelfStatus) = set { copy(tab = tab) }

    /**
     * Matches the shelf entry id (Book.id), not the catalog id (Book.bookId). Returns null for an
     * entry that is not in the loaded shelf.
     */
    private fun shelfBook(id: Int): Book? = _state.value.books.firstOrNull { it.id == id }

    /** Opens a shelf entry's card; its statistics come by the catalog id. */
    fun openBook(id: Int) {
        // Nothing opens for an id missing from the loaded shelf.
        val book = shelfBook(id) ?: return
        // Statistics reset to empty so an earlier book's numbers never show under this one.
        set { copy(currentBookId = id, bookStats = BookStats.empty) }
        restart("bookStats") {
            attempt {
                val stats = repository.bookStats(book.bookId)
                // Dropped if another book was opened while the statistics loaded.
                set { if (currentBookId == id) copy(bookStats = stats) else this }
            }
        }
    }

    /** Replaces one shelf entry on screen before the server has answered. */
    private fun changeBook(id: Int, transform: Book.() -> Book) =
        set { copy(books = books.map { if (it.id == id) it.transform() else it }) }

    fun openSheet(id: Int) {
        val book = shelfBook(id) ?: return
        // page and startPage both begin at the pages already read. startPage keeps that value
        // while page moves.
        set { copy(sheet = ProgressSheet(bookId = id, page = book.read, startPage = book.read)) }
    }

    /** Moves the page by [step], within the book. */
    fun stepSheet(step: Int) = set {
        // Does nothing while no sheet is open.
        val sheet = sheet ?: return@set this
        // A page count of 0 means unknown, and then there is no upper cap.
        val pages = bookOf(sheet)?.pages ?: 0
        // Example: for a 300-page book at page 298, step 5 gives 303, capped to 300. At page 2,
        // step -5 gives 0. With pages 0, only the lower bound applies.
        val page = (sheet.page + step).coerceAtLeast(0)
        copy(sheet = sheet.copy(page = if (pages > 0) page.coerceAtMost(pages) else page))
    }

    fun saveSheet() {
        val sheet = _state.value.sheet ?: return
        set { copy(sheet = null) }
        // Optimistic: the shelf shows the new page before the server answers. refreshShelf after
        // the push then loads the server's version.
        changeBook(sheet.bookId) { copy(read = sheet.page) }
        launch {
            push { repository.addProgress(sheet.bookId, sheet.page) }
            refreshShelf()
        }
    }

    /** The book is read to the end. */
    fun finishSheet() {
        val sheet = _state.value.sheet ?: return
        set { copy(sheet = null) }
        // setStatus with Read also moves the read counter to the book's page count.
        setStatus(sheet.bookId, ShelfStatus.Read)
    }

    fun closeSheet() = set { copy(sheet = null) }

    fun startReading(id: Int) = setStatus(id, ShelfStatus.Reading)

    fun setStatus(id: Int, status: ShelfStatus) {
        // Only Read moves the read counter, to the page count. Every other status keeps the
        // current value.
        changeBook(id) { copy(status = status, read = if (status == ShelfStatus.Read) pages else read) }
        launch {
            push { repository.setStatus(id, status) }
            refreshShelf()
        }
    }

    fun setRating(id: Int, rating: Int) {
        // No shelf reload follows, so the optimistic rating stays until the next shelf load.
        changeBook(id) { copy(rating = rating) }
        launch { push { repository.setRating(id, rating) } }
    }

    // ── Edit and remove a shelf entry ──

    fun openEdit(id: Int) {
        val book = shelfBook(id) ?: return
        // The card's own data shows until the entry's details arrive.
        val draft = EditForm(
            bookId = book.id,
            title = book.title,
            author = book.author,
            coverUrl = book.coverUrl,
            pages = book.pages,
            catalogPages = null,
            availability = book.availability,
        )
        // Resetting cleared dates, the picker and the remove prompt keeps leftovers of an earlier
        // edit out of this one.
        set { copy(edit = draft, clearedDates = emptySet(), datePicker = null, confirmRemove = false) }
        restart("edit") {
            attempt {
                val form = repository.loadEditForm(book)
                // The loaded form replaces the draft only while the same entry is still being
                // edited.
                set { if (edit?.bookId == id) copy(edit = form) else this }
            }
        }
    }

    /**
     * Every edit helper built on this does nothing while no edit form is open.
     */
    private inline fun editing(transform: EditForm.() -> EditForm) = set { copy(edit = edit?.transform()) }

    /**
     * The page count never goes below 1.
     */
    fun stepEditPages(step: Int) = editing { copy(pages = (pages + step).coerceAtLeast(1)) }

    fun cycleAvailability() = editing { copy(availability = availability.next()) }

    /**
     * Opens on the field's current date, or on today if it has none. Only the year and month are
     * kept; pickDate supplies the day.
     */
    fun openDatePicker(field: EditDateField) {
        val date = _state.value.edit?.dateOf(field) ?: SimpleDate.today()
        set { copy(datePicker = field, pickerYear = date.year, pickerMonth = date.month) }
    }

    /**
     * Picking a date removes the field from clearedDates, undoing an earlier clear.
     */
    fun pickDate(day: Int) = set {
        val field = datePicker ?: return@set this
        copy(
            edit = edit?.withDate(field, SimpleDate(pickerYear, pickerMonth, day)),
            clearedDates = clearedDates - field,
        )
    }

    /**
     * A cleared field is recorded in clearedDates, which saveEdit passes to the repository
     * together with the form.
     */
    fun clearPickedDate() = set {
        val field = datePicker ?: return@set this
        copy(edit = edit?.withDate(field, null), clearedDates = clearedDates + field)
    }

    /** Pages either date picker by a month; [direction] is -1 or 1. */
    fun shiftPickerMonth(direction: Int) = set {
        // Counts months from year zero so that floorDiv and floorMod handle the year boundary.
        // Example: year 10, month 1, direction -1 gives index 119, which is year 9, month 12.
        val index = pickerYear * 12 + (pickerMonth - 1) + direction
        copy(pickerYear = Math.floorDiv(index, 12), pickerMonth = Math.floorMod(index, 12) + 1)
    }

    fun closeDatePicker() = set { copy(datePicker = null) }

    fun saveEdit() {
        // Both the form and the cleared dates are taken at the tap.
        val s = _state.value
        val form = s.edit ?: return
        set { copy(isSavingEdit = true) }
        launch {
            attempt {
                repository.saveEditForm(form, s.clearedDates)
                // The form closes only on success. After a failure it stays open with the typed
                // values.
                set { copy(edit = null, datePicker = null, clearedDates = emptySet()) }
                refreshShelf()
            }
            set { copy(isSavingEdit = false) }
        }
    }

    /**
     * clearedDates is left here; openEdit resets it the next time an edit opens.
     */
    fun closeEdit() = set { copy(edit = null, datePicker = null, confirmRemove = false) }

    fun askRemove() = set { copy(confirmRemove = true) }

    fun cancelRemove() = set { copy(confirmRemove = false) }

    fun confirmRemove() {
        val id = _state.value.edit?.bookId ?: return
        // The entry leaves the list before the server answers. The reload after the push brings
        // back the server's view.
        set { copy(edit = null, datePicker = null, confirmRemove = false, books = books.filterNot { it.id == id }) }
        launch {
            push { repository.removeFromShelf(id) }
            refreshShelf()
        }
    }

    // ── Catalog search and the add sheet ──

    fun onCatalogQueryChange(query: String) {
        // The searching flag is on only for a non-blank query, matching the early return below.
        set { copy(catalogQuery = query, isSearchingCatalog = query.isNotBlank()) }
        restart("catalog") {
            // A blank query clears the results at once, without a pause or a request.
            if (query.isBlank()) {
                set { copy(catalog = null) }
                return@restart
            }
            delay(TYPING_DEBOUNCE_MS)
            attempt {
                val found = repository.searchCatalog(query.trim())
                set { copy(catalog = found) }
            }
            // Cleared after success and failure alike, but skipped when a newer keystroke
            // cancelled this job. The newer job clears it instead.
            set { copy(isSearchingCatalog = false) }
        }
    }

    fun clearCatalog() {
        // Cancels any pending search so a late result cannot refill the list that was just
        // cleared.
        jobs.remove("catalog")?.cancel()
        set { copy(catalogQuery = "", catalog = null, isSearchingCatalog = false) }
    }

    /**
     * addFromCatalog records where the sheet was opened. confirmAddToShelf copies it into
     * addedToShelf, so only an add from catalog search raises that flag.
     */
    fun openAddSheet(book: CatalogBook) = set { copy(addForm = AddToShelfForm(book), addFromCatalog = true) }

    /**
     * The library row is turned into a catalog book, so both sources share one add form.
     */
    fun openAddSheetFromBooks(book: LibraryBook) =
        set { copy(addForm = AddToShelfForm(book.toCatalogBook()), addFromCatalog = false) }

    fun setAddStatus(status: ShelfStatus) = set { copy(addForm = addForm?.copy(status = status)) }

    fun setAddAvailability(availability: ShelfAvailability) =
        set { copy(addForm = addForm?.copy(availability = availability)) }

    fun toggleAddFormat(format: BookFormat) = set {
        val form = addForm ?: return@set this
        // Formats form a set: tapping one that is present removes it, otherwise it is added.
        copy(addForm = form.copy(formats = if (format in form.formats) form.formats - format else form.formats + format))
    }

    fun closeAddSheet() = set { copy(addForm = null) }

    /** Puts the book on the shelf and marks it so wherever it is listed. */
    fun confirmAddToShelf() {
        // The form is captured at the tap, and that version is the one sent.
        val form = _state.value.addForm ?: return
        set { copy(isAddingToShelf = true) }
        launch {
            attempt {
                repository.addToShelf(form)
                // The catalog id marks the title as on the shelf wherever it may be listed: search
                // results, the library, the author's page and an open catalog book.
                val id = form.book.id
                set {
                    copy(
                        addForm = null,
                        addedToShelf = addFromCatalog,
                        catalog = catalog?.markOnShelf(id),
                        libraryBooks = libraryBooks.map { if (it.id == id) it.copy(onShelf = true) else it },
                        author = author?.markOnShelf(id),
                        catalogBook = catalogBook?.let { if (it.book.id == id) it.copy(book = it.book.copy(onShelf = true)) else it },
                    )
                }
                flash("Книга добавлена на полку")
                refreshShelf()
            }
            // Runs after both outcomes, so a failed add leaves the sheet open and usable.
            set { copy(isAddingToShelf = false) }
        }
    }

    /**
     * Resets the one-time flag that confirmAddToShelf sets.
     */
    fun consumeAddedToShelf() = set { copy(addedToShelf = false) }

    // ── The library, its filters and genres ──

    /** Loads the first page; genres and year bounds come once, before it, as the filters start from them. */
    fun openBooks() {
        // Loaded genres mean the filters were already set up once, so only the list reloads.
        if (_state.value.genres.isNotEmpty()) return reloadBooks(debounce = false)
        set { copy(isLoadingLibrary = true) }
        launch {
            attempt {
                // The two requests run one after the other. If either fails, neither is stored,
                // but the list still loads below.
                val genres = repository.genres()
                val bounds = repository.yearBounds()
                set {
                    // A year range the reader already narrowed is kept. isYearNarrowed is checked
                    // against the bounds held before this load. Otherwise the filter spans the new
                    // bounds.
                    copy(
                        genres = genres,
                        yearBounds = bounds,
                        filters = if (filters.isYearNarrowed(yearBounds)) filters
                        else filters.copy(yearFrom = bounds.first, yearTo = bounds.last),
                    )
                }
            }
            // Runs even when the genre or bounds request failed.
            reloadBooks(debounce = false)
        }
    }

    private fun reloadBooks(debounce: Boolean) {
        set { copy(isLoadingLibrary = true) }
        // The state is read inside the job, when it starts, so it already includes the change the
        // caller just made. ReloadBooksCoroutine does the request.
        restart("library") { ReloadBooksCoroutine(debounce, this@ShelfViewModel, _state.value)() }
    }

    fun onBooksQueryChange(query: String) {
        set { copy(booksQuery = query) }
        // Typing is debounced, while the filter and sort changes below reload at once, except the
        // year range.
        reloadBooks(debounce = true)
    }

    fun loadMoreBooks() {
        val s = _state.value
        // Skipped when the list is complete or any load is running.
        if (!s.libraryHasMore || s.isLoadingLibrary || s.isLoadingMoreLibrary) return
        set { copy(isLoadingMoreLibrary = true) }
        // Shares the library key with reloadBooks, so a new search or filter cancels a page still
        // in flight.
        restart("library") {
            attempt {
                // The offset is the number of books already shown.
                val page = repository.libraryBooks(s.booksQuery, s.filters, s.libraryBooks.size)
                // Appends the page. Total and hasMore come from this latest page.
                set { copy(libraryBooks = libraryBooks + page.books, libraryTotal = page.total, libraryHasMore = page.hasMore) }
            }
            set { copy(isLoadingMoreLibrary = false) }
        }
    }

    fun openFilters() = set { copy(showFilters = true) }

    fun closeFilters() = set { copy(showFilters = false) }

    /**
     * Every filter change reloads the list. Only setYearRange debounces, since a range slider
     * sends many changes.
     */
    private fun filter(debounce: Boolean = false, transform: BookFilters.() -> BookFilters) {
        set { copy(filters = filters.transform()) }
        reloadBooks(debounce)
    }

    fun setBookSort(sort: BookSort) = filter { copy(sort = sort) }

    fun setYearRange(from: Int, to: Int) = filter(debounce = true) { copy(yearFrom = from, yearTo = to) }

    fun clearYears() {
        val bounds = _state.value.yearBounds
        // Clearing the years means spanning the loaded bounds again.
        filter { copy(yearFrom = bounds.first, yearTo = bounds.last) }
    }

    fun toggleHideOnShelf() = filter { copy(hideOnShelf = !hideOnShelf) }

    fun toggleGenre(id: Int) = filter { copy(genreIds = if (id in genreIds) genreIds - id else genreIds + id) }

    fun clearFilters() {
        val bounds = _state.value.yearBounds
        filter { cleared(bounds) }
    }

    /**
     * Changes only genreQuery. Unlike the filter setters, it starts no reload.
     */
    fun onGenreQueryChange(query: String) = set { copy(genreQuery = query) }

    fun clearGenres() = filter { copy(genreIds = emptySet()) }

    // ── A catalog book's page ──

    fun openCatalogBook(book: LibraryBook) {
        // The list row's own data shows at once while the details load.
        set { copy(catalogBook = CatalogBookDetail(book)) }
        restart("catalogBook") {
            attempt {
                val detail = repository.catalogBookDetail(book)
                // Dropped if another catalog book was opened meanwhile.
                set { if (catalogBook?.book?.id == book.id) copy(catalogBook = detail) else this }
            }
        }
    }

    /** A book from a reader's shelf, opened as the catalog title it belongs to. */
    fun openCatalogBookFromProfile(book: Book) = openCatalogBook(
        LibraryBook(
            id = book.bookId,
            title = book.title,
            author = book.author,
            genre = book.genre,
            coverUrl = book.coverUrl,
            year = null,
            pages = book.pages,
            rating = 0.0,
            addedDaysAgo = null,
            onShelf = _state.value.books.any { it.bookId == book.bookId },
        ),
    )

    fun closeCatalogBook() = set { copy(catalogBook = null) }

    // ── Authors ──

    private fun reloadAuthors(debounce: Boolean) {
        // The form is read after the flag is set, so the job uses the query or letter the caller
        // just set.
        set { copy(authors = authors.copy(isLoading = true)) }
        val form = _state.value.authors
        restart("authors") { ReloadAuthorsCoroutine(debounce, this@ShelfViewModel, form)() }
    }

    fun openAuthors() = reloadAuthors(debounce = false)

    fun onAuthorQueryChange(query: String) {
        set { copy(authors = authors.copy(query = query)) }
        reloadAuthors(debounce = true)
    }

    /**
     * Goes through the query path, so clearing also reloads, with the typing pause.
     */
    fun clearAuthorQuery() = onAuthorQueryChange("")

    /** A blank letter lists every author. */
    fun selectAuthorLetter(letter: String) {
        // Choosing a letter drops any typed query.
        set { copy(authors = authors.copy(letter = letter, query = "")) }
        reloadAuthors(debounce = false)
    }

    fun loadMoreAuthors() {
        val form = _state.value.authors
        // Skipped when the list is complete or any load is running. It shares the authors key, so
        // a new query cancels a page in flight.
        if (!form.hasMore || form.isLoading || form.isLoadingMore) return
        set { copy(authors = authors.copy(isLoadingMore = true)) }
        restart("authors") {
            attempt {
                // The offset is the number of authors already shown.
                val page = repository.authors(form.effectiveLetter(), form.query, form.authors.size)
                set { copy(authors = authors.copy(authors = authors.authors + page.authors, total = page.total, hasMore = page.hasMore)) }
            }
            set { copy(authors = authors.copy(isLoadingMore = false)) }
        }
    }

    fun openAuthor(card: AuthorCard) = openAuthor(card.id, card.name)

    /** Opens an author's page and loads the details, the first books and the series. */
    fun openAuthor(id: Int, name: String) {
        // Both loading flags start true and are cleared together at the end, after details, books
        // and series, or after the first failure.
        set { copy(author = AuthorForm(id = id, name = name, isLoading = true, isLoadingSeries = true)) }
        restart("author") {
            // Details and the first books show before the series are requested. A failure at any
            // step skips the steps after it.
            attempt {
                val detail = repository.author(id)
                val page = repository.authorBooks(id)
                authorForm(id) { copy(detail = detail, books = page.books, booksHasMore = page.hasMore) }
                val series = repository.authorSeries(id)
                authorForm(id) { copy(series = series) }
            }
            authorForm(id) { copy(isLoading = false, isLoadingSeries = false) }
        }
    }

    /**
     * Writes only while the same author's page is open, so answers for a closed or replaced page
     * are dropped.
     */
    private inline fun authorForm(id: Int, crossinline transform: AuthorForm.() -> AuthorForm) =
        set { if (author?.id == id) copy(author = author.transform()) else this }

    fun selectAuthorTab(tab: AuthorTab) = set { copy(author = author?.copy(tab = tab)) }

    fun toggleAuthorDescription() = set { copy(author = author?.copy(descriptionExpanded = !author.descriptionExpanded)) }

    fun toggleSeriesExpanded(seriesId: Int) = set {
        val form = author ?: return@set this
        // Series expansion is a set of ids: tapping an open one closes it.
        val open = if (seriesId in form.expandedSeries) form.expandedSeries - seriesId else form.expandedSeries + seriesId
        copy(author = form.copy(expandedSeries = open))
    }

    fun loadMoreAuthorBooks() {
        val form = _state.value.author ?: return
        // Plain launch rather than restart; the isLoadingMore guard keeps a second page from
        // starting.
        if (!form.booksHasMore || form.isLoading || form.isLoadingMore) return
        authorForm(form.id) { copy(isLoadingMore = true) }
        launch {
            attempt {
                // The offset is the number of books already shown.
                val page = repository.authorBooks(form.id, form.books.size)
                authorForm(form.id) { copy(books = books + page.books, booksHasMore = page.hasMore) }
            }
            authorForm(form.id) { copy(isLoadingMore = false) }
        }
    }

    fun closeAuthor() = set { copy(author = null) }

    // ── Reviews: feed, detail, likes ──

    private fun loadReviews(more: Boolean) {
        // The state is read before the flags are set, so the tab and offset are those at the call.
        val s = _state.value
        set { if (more) copy(isLoadingMoreReviews = true) else copy(isLoadingReviews = true) }
        restart("reviews") {
            attempt {
                // The offset is 0 for a fresh load and the number of reviews shown for a next
                // page.
                val page = repository.reviews(s.reviewTab, if (more) s.reviews.size else 0)
                // A fresh load replaces the list and a next page appends to it.
                set { copy(reviews = if (more) reviews + page.reviews else page.reviews, reviewsHaveMore = page.hasMore) }
            }
            // Both flags are cleared, whichever one this call set.
            set { copy(isLoadingReviews = false, isLoadingMoreReviews = false) }
        }
    }

    fun openReviews() = loadReviews(more = false)

    fun selectReviewTab(tab: ReviewTab) {
        // The old tab's list is emptied first, so it never shows under the new tab.
        set { copy(reviewTab = tab, reviews = emptyList()) }
        loadReviews(more = false)
    }

    fun loadMoreReviews() {
        val s = _state.value
        // Loads a next page only when more exist and no load is running.
        if (s.reviewsHaveMore && !s.isLoadingReviews && !s.isLoadingMoreReviews) loadReviews(more = true)
    }

    /** Opens a review; one already listed shows at once while the full one loads. */
    fun openReviewDetail(reviewId: Int) {
        val s = _state.value
        // Searches the feed, every open profile's reviews and an open catalog book's latest
        // review. The first match by id shows at once; otherwise null until the load finishes.
        val known = (s.reviews + s.profiles.flatMap { it.reviews.orEmpty() } + listOfNotNull(s.catalogBook?.latestReview))
            .firstOrNull { it.id == reviewId }
        set { copy(currentReview = known) }
        restart("review") {
            attempt {
                val review = repository.review(reviewId)
                set { copy(currentReview = review) }
            }
        }
    }

    fun closeReviewDetail() = set { copy(currentReview = null) }

    fun toggleReviewAuthorFollow() {
        val review = _state.value.currentReview ?: return
        launch {
            attempt {
                // The following state comes from the server's answer, not from flipping the local
                // value.
                val following = repository.toggleFollow(review.userId)
                set {
                    // Applied only if the open review is still by the same author.
                    copy(currentReview = currentReview?.let { if (it.userId == review.userId) it.copy(isFollowing = following) else it })
                }
                // The follow counts change with every follow or unfollow, so they are refreshed.
                refreshFollowCounts()
            }
        }
    }

    /** Likes or unlikes a review everywhere it shows. */
    fun toggleReviewLike(reviewId: Int) {
        launch {
            attempt {
                val like = repository.toggleReviewLike(reviewId)
                // liked and likes both come from the server's reply. A review with another id
                // passes through unchanged.
                val apply: (Review) -> Review = { if (it.id == reviewId) it.copy(liked = like.liked, likes = like.likes) else it }
                // Applied to every place a review can appear: the feed, the open detail, every
                // open profile's reviews and a catalog book's latest review.
                set {
                    copy(
                        reviews = reviews.map(apply),
                        currentReview = currentReview?.let(apply),
                        profiles = profiles.map { p -> p.copy(reviews = p.reviews?.map(apply)) },
                        catalogBook = catalogBook?.let { it.copy(latestReview = it.latestReview?.let(apply)) },
                    )
                }
            }
        }
    }

    // ── Writing a review, drafts ──

    private fun openEditor(form: ReviewForm) {
        // The known fields show at once while the saved review, if any, loads.
        set { copy(review = form) }
        restart("reviewForm") {
            attempt {
                val loaded = repository.loadReview(form)
                // Replaced only while the editor still shows the same book.
                set { if (review?.bookId == form.bookId) copy(review = loaded) else this }
            }
        }
    }

    /** Opens the review of a shelf entry. */
    fun openReviewEditor(id: Int) {
        val book = shelfBook(id) ?: return
        // The form uses the catalog id (bookId), so a review belongs to the title, not to the
        // shelf entry.
        openEditor(
            ReviewForm(
                bookId = book.bookId,
                bookTitle = book.title,
                author = book.author,
                coverUrl = book.coverUrl,
                finishedLabel = "",
                rating = book.rating,
            ),
        )
    }

    /**
     * Unlike the other two editors, nothing is loaded from the server: the draft already carries
     * its text, and isDraft and exists are set.
     */
    fun openDraftEditor(draft: ReviewDraft) = set {
        copy(
            review = ReviewForm(
                bookId = draft.bookId,
                bookTitle = draft.bookTitle,
                author = draft.bookAuthor,
                coverUrl = draft.bookCoverUrl,
                finishedLabel = draft.updatedLabel,
                title = draft.title,
                text = draft.text,
                rating = draft.rating,
                isDraft = true,
                exists = true,
            ),
        )
    }

    /** Opens the participant's own review of a co-reading. */
    fun openReadingReviewEditor(reading: ReadingForm) {
        val book = reading.card.book
        // Ties the review to the co-reading through readingId, plus the participant's own review
        // id if the loaded detail has one.
        openEditor(
            ReviewForm(
                bookId = book.id,
                bookTitle = book.title,
                author = book.author,
                coverUrl = book.coverUrl,
                finishedLabel = "",
                readingId = reading.id,
                readingReviewId = reading.detail?.myReviewId,
            ),
        )
    }

    fun onReviewTitleChange(title: String) = set { copy(review = review?.copy(title = title)) }

    fun onReviewTextChange(text: String) = set { copy(review = review?.copy(text = text)) }

    fun setReviewRating(rating: Int) = set { copy(review = review?.copy(rating = rating)) }

    /** Publishes the review, or keeps it as a draft when [draft] is set. */
    fun saveReview(draft: Boolean) {
        val form = _state.value.review ?: return
        // A save already running blocks a second one.
        if (_state.value.isSavingReview) return
        set { copy(isSavingReview = true) }
        launch {
            attempt {
                // Success clears the editor and refreshes the drafts badge and the shelf. A review
                // written for a co-reading also reloads that co-reading.
                repository.saveReview(form, draft)
                set { copy(review = null) }
                flash(if (draft) "Черновик сохранён" else "Рецензия опубликована")
                refreshDrafts()
                refreshShelf()
                form.readingId?.let { loadReading(it) }
            }
            // Runs after both outcomes. After a failure the editor stays open with the text.
            set { copy(isSavingReview = false) }
        }
    }

    fun closeReview() = set { copy(review = null) }

    private fun loadDrafts(more: Boolean) {
        val s = _state.value
        set { if (more) copy(isLoadingMoreDrafts = true) else copy(isLoadingDrafts = true) }
        restart("drafts") {
            attempt {
                val page = repository.reviewDrafts(if (more) s.drafts.size else 0)
                // Besides the list, the drafts badge takes the page's total.
                set { copy(drafts = if (more) drafts + page.drafts else page.drafts, draftsHaveMore = page.hasMore, draftsCount = page.total) }
            }
            set { copy(isLoadingDrafts = false, isLoadingMoreDrafts = false) }
        }
    }

    fun openDrafts() = loadDrafts(more = false)

    fun loadMoreDrafts() {
        val s = _state.value
        // Loads a next page only when more exist and no load is running.
        if (s.draftsHaveMore && !s.isLoadingDrafts && !s.isLoadingMoreDrafts) loadDrafts(more = true)
    }

    /** The drafts badge. */
    fun refreshDrafts() {
        // A failure leaves the badge unchanged and shows no toast.
        launch { runCatching { repository.reviewDraftsCount() }.onSuccess { n -> set { copy(draftsCount = n) } } }
    }

    // ── Comments ──

    fun openComments(target: CommentTarget, context: CommentsContext) {
        // A new board replaces any open one and loads from the start.
        set { copy(comments = CommentsForm(target, context, isLoading = true)) }
        reloadComments(target)
    }

    private fun reloadComments(target: CommentTarget) {
        restart("comments") {
            attempt {
                val page = repository.comments(target)
                // updateComments drops the page if the board now shows another target.
                updateComments(target) { copy(comments = page.comments, total = page.total, hasMore = page.hasMore) }
            }
            updateComments(target) { copy(isLoading = false) }
        }
    }

    /** Changes the open comment board, if it still shows [target]. */
    internal fun updateComments(target: CommentTarget, transform: CommentsForm.() -> CommentsForm) =
        set { if (comments?.target == target) copy(comments = comments.transform()) else this }

    fun loadMoreComments() {
        val form = _state.value.comments ?: return
        // Skipped when all comments are loaded or any load or page is running.
        if (!form.hasMore || form.isLoading || form.isLoadingMore) return
        updateComments(form.target) { copy(isLoadingMore = true) }
        // The page is fetched by the loadMoreComments overload that takes the form; the
        // isLoadingMore flag keeps a second one from starting.
        launch { loadMoreComments(form) }
    }

    fun replyToComment(comment: Comment) = set { copy(comments = comments?.copy(replyTo = comment)) }

    fun cancelCommentReply() = set { copy(comments = comments?.copy(replyTo = null)) }

    fun expandCommentThread(threadRootId: Int) = set {
        val form = comments ?: return@set this
        val open = form.expandedThreads
        // Threads are a set of root ids: tapping an open one collapses it.
        copy(comments = form.copy(expandedThreads = if (threadRootId in open) open - threadRootId else open + threadRootId))
    }

    fun onCommentDraftChange(text: String) = set { copy(comments = comments?.copy(draft = text)) }

    /** Posts the draft, as a reply when one is chosen, and reloads the board. */
    fun submitComment() {
        val form = _state.value.comments ?: return
        val text = form.draft.trim()
        // Only trimmed, non-empty text is sent, and not while a send is running.
        if (text.isEmpty() || form.isSending) return
        updateComments(form.target) { copy(isSending = true) }
        launch {
            attempt {
                // A reply sends the chosen comment's id as its parent.
                repository.postComment(form.target, text, form.replyTo?.id)
                updateComments(form.target) {
                    // The replied-to comment's id joins expandedThreads, so its thread is open
                    // after the reload. A top-level comment adds nothing here.
                    copy(draft = "", replyTo = null, expandedThreads = expandedThreads + listOfNotNull(form.replyTo?.id))
                }
                // The new comment comes in through a full reload, not a local insert.
                reloadComments(form.target)
            }
            updateComments(form.target) { copy(isSending = false) }
        }
    }

    fun closeComments() = set { copy(comments = null) }

    // ── Activity feed and its filters ──

    fun openFeed() {
        refreshFollowCounts()
        reloadActivity(debounce = false)
    }

    /**
     * A quiet refresh: failures are ignored and show no toast.
     */
    private fun refreshFollowCounts() {
        launch { runCatching { repository.followCounts() }.onSuccess { c -> set { copy(followCounts = c) } } }
    }

    private fun reloadActivity(debounce: Boolean) {
        set { copy(isLoadingActivity = true) }
        // Read after the flag is set. The scope and the chosen groups, converted to raw types,
        // stay fixed for this job.
        val s = _state.value
        restart("activity") {
            ReloadActivityCoroutine(debounce, this@ShelfViewModel, s.feedScope, EventTypeGroup.rawTypes(s.eventGroups))()
        }
    }

    fun selectFeedScope(scope: FeedScope) {
        // The list is emptied so the old scope's events never show under the new one.
        set { copy(feedScope = scope, activity = emptyList()) }
        reloadActivity(debounce = false)
    }

    fun loadMoreActivity() {
        val s = _state.value
        // Skipped when the feed is complete or any load is running. It shares the activity key, so
        // a new scope or filter cancels a page in flight.
        if (!s.activityHasMore || s.isLoadingActivity || s.isLoadingMoreActivity) return
        set { copy(isLoadingMoreActivity = true) }
        restart("activity") {
            attempt {
                val page = repository.activity(s.feedScope, EventTypeGroup.rawTypes(s.eventGroups), s.activity.size)
                set { copy(activity = activity + page.events, activityHasMore = page.hasMore) }
            }
            set { copy(isLoadingMoreActivity = false) }
        }
    }

    fun openEventFilters() = set { copy(showEventFilters = true) }

    fun closeEventFilters() = set { copy(showEventFilters = false) }

    /** Changes the shown event groups; the choice is kept for the next start. */
    private fun setEventGroups(groups: Set<EventTypeGroup>) {
        // init reads this same repository property at the next start.
        repository.feedGroups = groups
        set { copy(eventGroups = groups) }
        // Debounced, so several quick toggles in the filter sheet end in one request.
        reloadActivity(debounce = true)
    }

    fun toggleEventGroup(group: EventTypeGroup) {
        val groups = _state.value.eventGroups
        setEventGroups(if (group in groups) groups - group else groups + group)
    }

    fun selectAllEventGroups() = setEventGroups(EventTypeGroup.all)

    // ── Followers and following ──

    private fun reloadFollows(debounce: Boolean) {
        set { copy(follows = follows.copy(isLoading = true)) }
        // Read after the flag is set and passed to reloadFollowsWork, which uses it both for the
        // request and to judge whether the answer is still wanted.
        val form = _state.value.follows
        restart("follows") { reloadFollowsWork(debounce, form) }
    }

    /** The signed-in reader's own lists. */
    fun openFollows(tab: FollowsTab) {
        // A fresh form with no owner stands for the signed-in reader's own lists.
        set { copy(follows = FollowsForm(tab = tab)) }
        refreshFollowCounts()
        reloadFollows(debounce = false)
    }

    /** Another reader's lists. */
    fun openReaderFollows(tab: FollowsTab, reader: ReaderProfile) {
        // The counts come from the profile already loaded, so the header needs no extra request.
        val owner = FollowsOwner(reader.userName, FollowCounts(reader.followers, reader.following))
        set { copy(follows = FollowsForm(tab = tab, owner = owner)) }
        reloadFollows(debounce = false)
    }

    fun selectFollowsTab(tab: FollowsTab) {
        // Clearing the rows and hasMore keeps load-more off until the new tab's first page
        // arrives.
        set { copy(follows = follows.copy(tab = tab, users = emptyList(), hasMore = false)) }
        reloadFollows(debounce = false)
    }

    fun onFollowsQueryChange(query: String) {
        set { copy(follows = follows.copy(query = query)) }
        reloadFollows(debounce = true)
    }

    fun loadMoreFollows() {
        val form = _state.value.follows
        // Skipped when the list is complete or any load is running. It shares the follows key, so
        // a tab switch or new query cancels a page in flight.
        if (!form.hasMore || form.isLoading || form.isLoadingMore) return
        set { copy(follows = follows.copy(isLoadingMore = true)) }
        restart("follows") {
            attempt {
                // The offset is the number of rows shown. The owner's name is null for the
                // reader's own lists.
                val page = repository.follows(form.tab, form.query, form.users.size, form.owner?.userName)
                set { copy(follows = follows.copy(users = follows.users + page.users, hasMore = page.hasMore)) }
            }
            set { copy(follows = follows.copy(isLoadingMore = false)) }
        }
    }

    /** Follows or unfollows the reader in a list row. */
    fun toggleFollowUser(userId: Int) {
        launch {
            attempt {
                // The server's answer sets the row's state. A user missing from the list changes
                // nothing.
                val following = repository.toggleFollow(userId)
                set {
                    copy(follows = follows.copy(users = follows.users.map { if (it.id == userId) it.copy(isFollowing = following) else it }))
                }
                refreshFollowCounts()
            }
        }
    }

    // ── Readers' profiles ──

    /** Changes the profile opened under [key], if it is still open. */
    private inline fun updateProfile(key: Long, crossinline transform: ProfileForm.() -> ProfileForm) =
        set { copy(profiles = profiles.map { if (it.key == key) it.transform() else it }) }

    /** Opens a reader's profile on top of the ones already open. */
    fun openProfile(userId: Int, userName: String) {
        // Each opened profile gets its own key, so the same reader opened twice in the stack has
        // two entries, and late answers find the right one.
        val key = System.nanoTime()
        // Pushed on top of the stack; closeProfile pops the last entry.
        set { copy(profiles = profiles + ProfileForm(key = key, userName = userName, userId = userId, isLoading = true)) }
        launch {
            attempt {
                val profile = repository.readerProfile(userId = userId)
                // The server's name and avatar replace those passed when the profile was opened.
                updateProfile(key) { copy(profile = profile, userName = profile.userName, avatarUrl = profile.avatarUrl) }
                // Stops here if the profile was closed while it loaded.
                val form = _state.value.profiles.firstOrNull { it.key == key } ?: return@attempt
                // The first tab the reader shows is the one that opens.
                form.availableTabs.firstOrNull()?.let { tab ->
                    updateProfile(key) { copy(tab = tab) }
                    // The tab loads in its own coroutine, so the isLoading flag below clears
                    // without waiting for it.
                    loadProfileTab(key, tab, more = false)
                }
            }
            updateProfile(key) { copy(isLoading = false) }
        }
    }

    /** Loads a page of a profile's tab; a section the reader hides shows as hidden. */
    private fun loadProfileTab(key: Long, tab: ProfileTab, more: Boolean) {
        // Read once. The form's chip, period and list sizes shape the request.
        val form = _state.value.profiles.firstOrNull { it.key == key } ?: return
        // The loaded profile's name is preferred over the one passed at opening. Every tab request
        // goes by name.
        val name = form.profile?.userName ?: form.userName
        updateProfile(key) {
            // Raises exactly one flag, chosen by the tab and by whether this is a next page.
            when (tab) {
                ProfileTab.Shelf -> if (more) copy(isLoadingMoreBooks = true) else copy(isLoadingBooks = true)
                ProfileTab.Stats -> copy(isLoadingStats = true)
                ProfileTab.Activity -> if (more) copy(isLoadingMoreEvents = true) else copy(isLoadingEvents = true)
                ProfileTab.Reviews -> if (more) copy(isLoadingMoreReviews = true) else copy(isLoadingReviews = true)
            }
        }
        // Plain launch: loads of different tabs or pages do not cancel each other.
        launch {
            try {
                when (tab) {
                    ProfileTab.Shelf -> {
                        // The offset is the count shown for a next page and 0 for a fresh load.
                        val page = repository.readerShelf(name, form.shelfChip, if (more) form.books.orEmpty().size else 0)
                        // A fresh load replaces the list and a next page appends. orEmpty treats a
                        // tab not yet loaded (null) as empty.
                        updateProfile(key) { copy(books = (if (more) books.orEmpty() else emptyList()) + page.books, booksHaveMore = page.hasMore) }
                    }
                    ProfileTab.Stats -> {
                        val stats = repository.readerStats(name, form.statsPeriod)
                        updateProfile(key) { copy(stats = stats) }
                    }
                    ProfileTab.Activity -> {
                        val page = repository.readerActivity(name, if (more) form.events.orEmpty().size else 0)
                        updateProfile(key) { copy(events = (if (more) events.orEmpty() else emptyList()) + page.events, eventsHaveMore = page.hasMore) }
                    }
                    ProfileTab.Reviews -> {
                        val page = repository.readerReviews(name, if (more) form.reviews.orEmpty().size else 0)
                        updateProfile(key) { copy(reviews = (if (more) reviews.orEmpty() else emptyList()) + page.reviews, reviewsHaveMore = page.hasMore) }
                    }
                }
            } catch (e: SectionHidden) {
                // A hidden section is recorded instead of shown as a failure, and selectProfileTab
                // does not request it again.
                updateProfile(key) { copy(hidden = hidden + e.tab) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                handleFailure(e)
            }
            // Every loading flag is cleared at the end, whichever one this call raised.
            updateProfile(key) {
                copy(
                    isLoadingBooks = false, isLoadingMoreBooks = false, isLoadingStats = false, isLoadingEvents = false,
                    isLoadingMoreEvents = false, isLoadingReviews = false, isLoadingMoreReviews = false,
                )
            }
        }
    }

    /**
     * Closes only the top profile and shows the one under it.
     */
    fun closeProfile() = set { copy(profiles = profiles.dropLast(1)) }

    fun closeAllProfiles() = set { copy(profiles = emptyList()) }

    fun selectProfileTab(tab: ProfileTab) {
        // Acts on the profile the state reports as current, and does nothing if there is none.
        val form = _state.value.profile ?: return
        updateProfile(form.key) { copy(tab = tab) }
        // null means not loaded yet. A loaded tab, or one the reader hides, is only switched to.
        val loaded = when (tab) {
            ProfileTab.Shelf -> form.books != null
            ProfileTab.Stats -> form.stats != null
            ProfileTab.Activity -> form.events != null
            ProfileTab.Reviews -> form.reviews != null
        }
        if (!loaded && tab !in form.hidden) loadProfileTab(form.key, tab, more = false)
    }

    fun selectProfileShelfChip(chip: ProfileShelfChip) {
        val form = _state.value.profile ?: return
        // Resetting books to null makes the new chip's first page replace the list.
        updateProfile(form.key) { copy(shelfChip = chip, books = null) }
        loadProfileTab(form.key, ProfileTab.Shelf, more = false)
    }

    fun setProfileStatsPeriod(period: StatsPeriod) {
        val form = _state.value.profile ?: return
        // stats reset to null, so the old period's numbers do not show while the new ones load.
        updateProfile(form.key) { copy(statsPeriod = period, stats = null) }
        loadProfileTab(form.key, ProfileTab.Stats, more = false)
    }

    fun loadMoreProfileBooks() {
        val form = _state.value.profile ?: return
        // Loads a next page only when more exist and no load is running.
        if (form.booksHaveMore && !form.isLoadingBooks && !form.isLoadingMoreBooks) loadProfileTab(form.key, ProfileTab.Shelf, more = true)
    }

    fun loadMoreProfileEvents() {
        val form = _state.value.profile ?: return
        // Same guard as for books, applied to the activity tab.
        if (form.eventsHaveMore && !form.isLoadingEvents && !form.isLoadingMoreEvents) loadProfileTab(form.key, ProfileTab.Activity, more = true)
    }

    fun loadMoreProfileReviews() {
        val form = _state.value.profile ?: return
        // Same guard as for books, applied to the reviews tab.
        if (form.reviewsHaveMore && !form.isLoadingReviews && !form.isLoadingMoreReviews) loadProfileTab(form.key, ProfileTab.Reviews, more = true)
    }

    fun toggleProfileFollow() {
        val form = _state.value.profile ?: return
        val reader = form.profile ?: return
        launch {
            attempt {
                val following = repository.toggleFollow(reader.id)
                updateProfile(form.key) {
                    val p = profile ?: return@updateProfile this
                    // The follower count moves only when the state really changed. Example: with
                    // 10 followers, not followed before and following after, the count becomes 11.
                    // An unchanged answer keeps 10.
                    val followers = p.followers + if (following == p.isFollowing) 0 else if (following) 1 else -1
                    copy(profile = p.copy(isFollowing = following, followers = followers))
                }
                // The reader's own following count changes too.
                refreshFollowCounts()
            }
        }
    }

    /** Opens (or starts) the conversation with the shown reader. */
    fun openProfileChat() {
        val form = _state.value.profile ?: return
        updateProfile(form.key) { copy(isOpeningChat = true) }
        launch {
            // Uses the loaded profile's id when present, else the id it was opened with.
            // ensureConversation returns the thread to open.
            attempt { openChat(repository.ensureConversation(form.profile?.id ?: form.userId)) }
            updateProfile(form.key) { copy(isOpeningChat = false) }
        }
    }

    // ── Messages and chat ──

    fun openMessages() {
        set { copy(messages = messages.copy(isLoading = true)) }
        launch {
            attempt { loadThreads() }
            set { copy(messages = messages.copy(isLoading = false)) }
        }
    }

    private suspend fun loadThreads() {
        val threads = repository.conversations()
        // The unread badge is recomputed as the sum of the unread counts of all threads.
        set { copy(messages = messages.copy(threads = threads), unreadMessages = threads.sumOf { it.unread }) }
    }

    /** Quietly refreshes the thread list. */
    fun pollThreads() {
        // Failures are ignored, so polling never shows toasts.
        launch { runCatching { loadThreads() } }
    }

    fun onRecipientQueryChange(query: String) {
        // The searching flag is on only for a non-blank query, matching the early return below.
        set { copy(messages = messages.copy(query = query, isSearching = query.isNotBlank())) }
        restart("recipients") {
            // A blank query empties the results at once, without a request.
            if (query.isBlank()) {
                set { copy(messages = messages.copy(recipients = emptyList())) }
                return@restart
            }
            delay(TYPING_DEBOUNCE_MS)
            attempt {
                val found = repository.messageRecipients(query.trim())
                set { copy(messages = messages.copy(recipients = found)) }
            }
            set { copy(messages = messages.copy(isSearching = false)) }
        }
    }

    fun clearRecipientQuery() {
        // Cancels a pending search so a late result cannot refill the cleared list.
        jobs.remove("recipients")?.cancel()
        set { copy(messages = messages.copy(query = "", recipients = emptyList(), isSearching = false)) }
    }

    /**
     * Only sets up the form; the messages are loaded by chatThreadEffect.
     */
    fun openChat(thread: ChatThread) = set {
        copy(
            chat = ChatForm(
                threadId = thread.id,
                userId = thread.userId,
                userName = thread.userName,
                avatarUrl = thread.avatarUrl,
                lastSeenLabel = thread.lastSeenLabel,
                isLoading = true,
            ),
        )
    }

    /** Opens the conversation with a found reader, starting one if there is none. */
    fun openChatWith(recipient: Recipient) {
        // A thread already in the loaded list opens at once, with no request.
        _state.value.messages.threadWith(recipient.id)?.let { return openChat(it) }
        // openingRecipientId marks which row shows progress while the conversation is found or
        // created.
        set { copy(messages = messages.copy(openingRecipientId = recipient.id)) }
        launch {
            attempt { openChat(repository.ensureConversation(recipient.id)) }
            set { copy(messages = messages.copy(openingRecipientId = null)) }
        }
    }

    /** The unread badge. */
    fun refreshUnreadMessages() {
        // A failure leaves the badge unchanged.
        launch { runCatching { repository.unreadMessageCount() }.onSuccess { n -> set { copy(unreadMessages = n) } } }
    }

    /** A thread has opened: its latest messages load and it counts as read. */
    suspend fun chatThreadEffect(chat: ChatForm) {
        // Order matters. Messages load first, then the thread is marked read, with failures
        // ignored. The row's unread count drops to 0, and the badge is recomputed from the zeroed
        // list.
        loadChatTail(chat.threadId)
        runCatching { repository.markConversationRead(chat.threadId) }
        updateThreadRow(chat.threadId) { copy(unread = 0) }
        set { copy(unreadMessages = messages.unreadTotal) }
    }

    /** Loads the newest page of a thread. */
    internal suspend fun loadChatTail(threadId: Int) {
        attempt {
            // Fetches the first page to learn the total. If it exceeds one page, it fetches the
            // newest page. Example: total 75 gives a second request at offset 45 for the last 30
            // messages.
            var page = repository.chatMessages(threadId, CHAT_PAGE, 0)
            if (page.total > CHAT_PAGE) page = repository.chatMessages(threadId, CHAT_PAGE, page.total - CHAT_PAGE)
            // firstOffset records where the shown messages begin. loadOlderChatMessages counts
            // back from it.
            updateThreadChat(threadId) { copy(messages = page.messages, total = page.total, firstOffset = page.offset) }
        }
        updateThreadChat(threadId) { copy(isLoading = false) }
    }

    /** Looks for new messages in the open thread. */
    suspend fun pollChat(threadId: Int) {
        // Skipped unless this thread is still the open chat. The overload taking the form does the
        // polling.
        val form = _state.value.chat?.takeIf { it.threadId == threadId } ?: return
        pollChat(form, threadId)
    }

    /**
     * Writes only while that thread is the open chat, so answers for a closed chat are dropped.
     */
    internal fun updateThreadChat(threadId: Int, transform: ChatForm.() -> ChatForm) =
        set { if (chat?.threadId == threadId) copy(chat = chat.transform()) else this }

    /**
     * Changes that thread's row in the list; a thread missing from the list changes nothing.
     */
    internal fun updateThreadRow(threadId: Int, transform: ChatThread.() -> ChatThread) =
        set { copy(messages = messages.copy(threads = messages.threads.map { if (it.id == threadId) it.transform() else it })) }

    fun loadOlderChatMessages() {
        val form = _state.value.chat ?: return
        // Skipped when the start is reached or any load is running.
        if (!form.hasMore || form.isLoading || form.isLoadingMore) return
        updateThreadChat(form.threadId) { copy(isLoadingMore = true) }
        launch {
            attempt {
                // Steps back one page but not below 0, and asks only for the gap. Example:
                // firstOffset 45 asks for 30 from offset 15. firstOffset 10 asks for 10 from
                // offset 0.
                val offset = (form.firstOffset - CHAT_PAGE).coerceAtLeast(0)
                val page = repository.chatMessages(form.threadId, form.firstOffset - offset, offset)
                // Older messages are placed before the shown ones.
                updateThreadChat(form.threadId) { copy(messages = page.messages + messages, firstOffset = offset) }
            }
            updateThreadChat(form.threadId) { copy(isLoadingMore = false) }
        }
    }

    fun onChatDraftChange(text: String) = set { copy(chat = chat?.copy(draft = text)) }

    fun sendChatMessage() {
        val form = _state.value.chat ?: return
        val text = form.draft.trim()
        // Only trimmed, non-empty text is sent, and not while a send is running.
        if (text.isEmpty() || form.isSending) return
        updateThreadChat(form.threadId) { copy(isSending = true) }
        launch {
            attempt {
                val message = repository.postChatMessage(form.threadId, text)
                // The server's message is appended and the total goes up by one. The draft clears
                // only on success.
                updateThreadChat(form.threadId) { copy(messages = messages + message, total = total + 1, draft = "") }
                // The thread row's preview shows the sent text as the reader's own.
                updateThreadRow(form.threadId) { copy(preview = message.text, previewIsMine = true, timeLabel = message.timeLabel) }
            }
            updateThreadChat(form.threadId) { copy(isSending = false) }
        }
    }

    fun closeChat() = set { copy(chat = null) }

    // ── Co-readings ──

    /** Reloads the first page of the co-readings list. */
    internal fun reloadReadings() {
        set { copy(readings = readings.copy(isLoading = true)) }
        // Read after the flag is set, so the job uses the filter and sort just chosen.
        val form = _state.value.readings
        restart("readings") {
            attempt {
                val page = repository.readings(form.filter, form.sort)
                set { copy(readings = readings.copy(readings = page.readings, total = page.total, hasMore = page.hasMore)) }
            }
            set { copy(readings = readings.copy(isLoading = false)) }
        }
    }

    fun openReadings() {
        reloadReadings()
        refreshActiveReadings()
    }

    fun selectReadingFilter(filter: ReadingFilter) {
        // The list is emptied before the reload, so the old filter's cards do not show.
        set { copy(readings = readings.copy(filter = filter, readings = emptyList())) }
        reloadReadings()
    }

    fun selectReadingSort(sort: ReadingSort) {
        set { copy(readings = readings.copy(sort = sort, readings = emptyList())) }
        reloadReadings()
    }

    fun loadMoreReadings() {
        val form = _state.value.readings
        // Skipped when the list is complete or any load is running. It shares the readings key, so
        // a filter or sort change cancels a page in flight.
        if (!form.hasMore || form.isLoading || form.isLoadingMore) return
        set { copy(readings = readings.copy(isLoadingMore = true)) }
        restart("readings") {
            attempt {
                // The offset is the number of cards already shown.
                val page = repository.readings(form.filter, form.sort, form.readings.size)
                set { copy(readings = readings.copy(readings = readings.readings + page.readings, total = page.total, hasMore = page.hasMore)) }
            }
            set { copy(readings = readings.copy(isLoadingMore = false)) }
        }
    }

    /** The badge of co-readings under way. */
    fun refreshActiveReadings() {
        // A failure leaves the badge unchanged.
        launch { runCatching { repository.activeReadingsCount() }.onSuccess { n -> set { copy(activeReadings = n) } } }
    }

    fun openReading(card: ReadingCard) {
        // The card shows at once while the details load.
        set { copy(reading = ReadingForm(card.id, card, isLoading = true)) }
        loadReading(card.id)
    }

    /** Loads a co-reading's page, if it is still the open one. */
    internal fun loadReading(id: Int) {
        // Also called after a co-reading review is saved and after a co-reading is created.
        restart("reading") {
            attempt {
                val detail = repository.reading(id)
                // Both the card and the detail are replaced, so the card follows the server too.
                set { if (reading?.id == id) copy(reading = reading.copy(card = detail.card, detail = detail)) else this }
            }
            set { if (reading?.id == id) copy(reading = reading.copy(isLoading = false)) else this }
        }
    }

    fun closeReading() = set { copy(reading = null) }

    private fun act(action: suspend (readingId: Int) -> Unit) {
        // Does nothing without an open co-reading. The form taken here is what actOnReading
        // receives, along with the action.
        val form = _state.value.reading ?: return
        set { copy(reading = reading?.copy(isActing = true)) }
        launch { actOnReading(action, form) }
    }

    fun joinReading() = act { repository.joinReading(it) }

    fun leaveReading() = act { repository.leaveReading(it) }

    /** The creator starts before the set date. */
    fun startReadingNow() = act { repository.setReadingStatus(it, "in_progress", early = true) }

    /** The creator finishes before the set date. */
    fun finishReadingNow() = act { repository.setReadingStatus(it, "finished", early = true) }

    /**
     * Cancelling is sent with early false, unlike the creator's early start and finish.
     */
    fun cancelReading() = act { repository.setReadingStatus(it, "cancelled", early = false) }

    fun openReadingReview(reviewId: Int) {
        // Opens the sheet before the review arrives; readingReview stays null until then.
        set { copy(isReadingReviewOpen = true, readingReview = null) }
        restart("readingReview") {
            attempt {
                val review = repository.readingReview(reviewId)
                // Stored only while the sheet is still open.
                set { if (isReadingReviewOpen) copy(readingReview = review) else this }
            }
        }
    }

    fun closeReadingReview() = set { copy(isReadingReviewOpen = false, readingReview = null) }

    fun openNewReading() {
        // The new-reading form picks its book from the catalog search, so an earlier search is
        // cleared first.
        clearCatalog()
        set { copy(newReading = NewReadingForm(), readingDateField = null) }
    }

    private inline fun newReading(transform: NewReadingForm.() -> NewReadingForm) =
        set { copy(newReading = newReading?.transform()) }

    /**
     * Editing the name clears only the name error.
     */
    fun onNewReadingNameChange(name: String) = newReading { copy(name = name, fieldErrors = fieldErrors - "name") }

    fun onNewReadingDescriptionChange(description: String) = newReading { copy(description = description) }

    /**
     * Pages may go down to 0 here, unlike the edit form's minimum of 1.
     */
    fun stepNewReadingPages(step: Int) = newReading { copy(pages = (pages + step).coerceAtLeast(0)) }

    fun setNewReadingLimit(limit: Int?) = newReading { copy(maxParticipants = limit) }

    fun pickNewReadingBook(book: CatalogBook) {
        // The book's page count replaces the typed one only when it is known, above 0. Picking a
        // book also removes the non_field_errors entry.
        newReading { copy(book = book, pages = if (book.pages > 0) book.pages else pages, fieldErrors = fieldErrors - "non_field_errors") }
        clearCatalog()
    }

    fun openReadingDatePicker(field: ReadingDateField) {
        val form = _state.value.newReading ?: return
        // Opens on the chosen field's date, or on today if it has none.
        val date = (if (field == ReadingDateField.Start) form.start else form.end) ?: SimpleDate.today()
        set { copy(readingDateField = field, pickerYear = date.year, pickerMonth = date.month) }
    }

    fun pickReadingDate(day: Int) = set {
        val date = SimpleDate(pickerYear, pickerMonth, day)
        // With no date field chosen, nothing changes.
        when (readingDateField) {
            ReadingDateField.Start -> copy(newReading = newReading?.copy(start = date))
            ReadingDateField.End -> copy(newReading = newReading?.copy(end = date))
            null -> this
        }
    }

    fun clearReadingDate() = set {
        // Clears only the field whose picker is open.
        when (readingDateField) {
            ReadingDateField.Start -> copy(newReading = newReading?.copy(start = null))
            ReadingDateField.End -> copy(newReading = newReading?.copy(end = null))
            null -> this
        }
    }

    fun closeReadingDatePicker() = set { copy(readingDateField = null) }

    /**
     * Creates the co-reading and loads it as the open reading; the create route then closes, so the
     * reader is back on the co-readings list, where the new one shows. The server's field errors
     * land under their fields.
     */
    fun submitNewReading() {
        val form = _state.value.newReading ?: return
        if (form.isSaving) return
        newReading { copy(isSaving = true, fieldErrors = emptyMap()) }
        launch {
            attempt(onRejected = { errors -> newReading { copy(fieldErrors = errors) } }) {
                val card = repository.createReading(form)
                // The new co-reading becomes the open one at once, built from its card, while its
                // details load.
                set { copy(newReading = null, reading = ReadingForm(card.id, card, isLoading = true)) }
                loadReading(card.id)
                // The list and the active badge are refreshed so the new co-reading shows in both.
                reloadReadings()
                refreshActiveReadings()
            }
            // Goes through newReading, which does nothing once the form was closed on success.
            newReading { copy(isSaving = false) }
        }
    }

    fun closeNewReading() = set { copy(newReading = null, readingDateField = null) }

    // ── A co-reading's chat ──

    fun openReadingChat(card: ReadingCard) {
        // canWrite follows the card's participant flag.
        set { copy(readingChat = ReadingChatForm(card.id, card.name, canWrite = card.isParticipant, isLoading = true)) }
        restart("readingChat") {
            attempt {
                val page = repository.readingMessages(card.id)
                // total here counts the messages loaded so far, not a figure from the server.
                readingChat(card.id) { copy(messages = page.messages, hasMore = page.hasMore, total = page.messages.size) }
            }
            readingChat(card.id) { copy(isLoading = false) }
        }
    }

    /**
     * Writes only while the same co-reading's chat is open.
     */
    private inline fun readingChat(id: Int, crossinline transform: ReadingChatForm.() -> ReadingChatForm) =
        set { if (readingChat?.readingId == id) copy(readingChat = readingChat.transform()) else this }

    fun onReadingMessageChange(text: String) = set { copy(readingChat = readingChat?.copy(draft = text)) }

    fun sendReadingMessage() {
        val form = _state.value.readingChat ?: return
        val text = form.draft.trim()
        // Only trimmed, non-empty text is sent, and not while a send is running.
        if (text.isEmpty() || form.isSending) return
        readingChat(form.readingId) { copy(isSending = true) }
        launch {
            attempt {
                val message = repository.postReadingMessage(form.readingId, text)
                // The sent message is appended, the count grows by one and the draft clears only
                // on success.
                readingChat(form.readingId) { copy(messages = messages + message, total = total + 1, draft = "") }
            }
            readingChat(form.readingId) { copy(isSending = false) }
        }
    }

    /** Loads the messages before the oldest one shown. */
    fun loadOlderReadingMessages() {
        val form = _state.value.readingChat ?: return
        // At least one message is needed, since the oldest one's id marks where older messages
        // begin.
        val oldest = form.messages.firstOrNull() ?: return
        if (!form.hasMore || form.isLoading || form.isLoadingMore) return
        readingChat(form.readingId) { copy(isLoadingMore = true) }
        launch {
            attempt {
                val page = repository.readingMessages(form.readingId, oldest.id.toString())
                readingChat(form.readingId) {
                    // Older messages are placed before the shown ones, and the count grows by the
                    // number loaded.
                    copy(messages = page.messages + messages, hasMore = page.hasMore, total = total + page.messages.size)
                }
            }
            readingChat(form.readingId) { copy(isLoadingMore = false) }
        }
    }

    fun closeReadingChat() = set { copy(readingChat = null) }

    // ── Statistics and the reading calendar ──

    fun setPeriod(period: StatsPeriod) = set { copy(period = period) }

    fun loadStatistics() {
        // The period is read at the call and compared when the answer arrives, so an answer for an
        // older period is dropped.
        val period = _state.value.period
        set { copy(isLoadingStatistics = true) }
        restart("statistics") {
            attempt {
                val statistics = repository.periodStatistics(period)
                set { if (this.period == period) copy(statistics = statistics) else this }
            }
            set { copy(isLoadingStatistics = false) }
        }
    }

    /** Opens the calendar on the current month. */
    fun openCalendar() {
        val today = SimpleDate.today()
        // Clearing the selected day and its detail keeps a day from another month from showing.
        set { copy(calendarYear = today.year, calendarMonth = today.month, selectedCalendarDay = null, calendarDay = null) }
        loadCalendar()
    }

    private fun loadCalendar() {
        // The year and month are read here, before the job starts, so callers must change them
        // first, as shiftCalendarMonth does.
        val s = _state.value
        set { copy(isLoadingCalendar = true) }
        restart("calendar") {
            attempt {
                val month = repository.readingCalendar(s.calendarYear, s.calendarMonth)
                set { copy(calendar = month) }
            }
            set { copy(isLoadingCalendar = false) }
        }
    }

    fun shiftCalendarMonth(delta: Int) {
        set {
            // Same month arithmetic as the date picker. Example: year 10, month 12, delta 1 gives
            // index 132, which is year 11, month 1.
            val index = calendarYear * 12 + (calendarMonth - 1) + delta
            copy(
                calendarYear = Math.floorDiv(index, 12),
                calendarMonth = Math.floorMod(index, 12) + 1,
                selectedCalendarDay = null,
                calendarDay = null,
            )
        }
        // Must come after the set above, since loadCalendar reads the new month from the state.
        loadCalendar()
    }

    fun selectCalendarDay(day: Int) {
        val s = _state.value
        // The old day's detail clears at once.
        set { copy(selectedCalendarDay = day, calendarDay = null) }
        restart("calendarDay") {
            attempt {
                val detail = repository.readingCalendarDay(s.calendarYear, s.calendarMonth, day)
                // Dropped if another day was selected meanwhile.
                set { if (selectedCalendarDay == day) copy(calendarDay = detail) else this }
            }
        }
    }

    // ── News ──

    private fun loadNews(more: Boolean) {
        val s = _state.value
        // The offset below comes from the state read before this flag is set.
        set { if (more) copy(isLoadingMoreNews = true) else copy(isLoadingNews = true) }
        restart("news") {
            attempt {
                val page = repository.news(if (more) s.news.size else 0)
                // A fresh load replaces the list and a next page appends.
                set { copy(news = if (more) news + page.posts else page.posts, newsHasMore = page.hasMore) }
            }
            set { copy(isLoadingNews = false, isLoadingMoreNews = false) }
        }
    }

    fun openNews() = loadNews(more = false)

    fun loadMoreNews() {
        val s = _state.value
        // Loads a next page only when more exist and no load is running.
        if (s.newsHasMore && !s.isLoadingNews && !s.isLoadingMoreNews) loadNews(more = true)
    }

    fun openNewsPost(postId: Int) {
        // A post already listed shows at once; otherwise null until the full post loads.
        set { copy(currentNews = news.firstOrNull { it.id == postId }) }
        restart("newsPost") {
            attempt {
                val post = repository.newsPost(postId)
                set { copy(currentNews = post) }
            }
        }
    }

    fun closeNewsPost() = set { copy(currentNews = null) }

    // ── Settings, account, LiveLib import ──

    fun openSettings() {
        // The current form stays on screen while loading.
        set { copy(settings = settings.copy(isLoading = true)) }
        launch {
            attempt {
                val p = repository.profileSettings()
                // A fresh form replaces the old one and is marked loaded. The loading flag clears
                // afterwards, after both outcomes.
                set {
                    copy(
                        settings = SettingsForm(
                            email = p.email,
                            passwordChangedAt = p.passwordChangedAt,
                            showActivity = p.showActivity,
                            showBooks = p.showBooks,
                            showStatistics = p.showStatistics,
                            allowMessages = p.allowMessages,
                            isLoaded = true,
                        ),
                    )
                }
            }
            set { copy(settings = settings.copy(isLoading = false)) }
        }
    }

    /**
     * Changes a switch and saves it; a refusal reloads what the server holds. Saves go one at a time,
     * so quick taps reach the server in their order.
     */
    private fun saveSetting(transform: SettingsForm.() -> SettingsForm, save: suspend (SettingsForm) -> Unit) {
        set { copy(settings = settings.transform()) }
        // Read after the change, so the save sends the switched values.
        val form = _state.value.settings
        launch {
            try {
                settingsSaves.withLock { save(form) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                handleFailure(e)
                // Reloading the settings undoes the local change on screen.
                openSettings()
            }
        }
    }

    /** The three visibility switches go to the server together. */
    private suspend fun saveVisibility(form: SettingsForm) =
        repository.saveVisibility(form.showActivity, form.showBooks, form.showStatistics)

    /**
     * All three visibility switches share one save, which sends the current values of all three.
     */
    fun toggleShowActivity() = saveSetting({ copy(showActivity = !showActivity) }, ::saveVisibility)

    fun toggleShowBooks() = saveSetting({ copy(showBooks = !showBooks) }, ::saveVisibility)

    fun toggleShowStatistics() = saveSetting({ copy(showStatistics = !showStatistics) }, ::saveVisibility)

    fun toggleAllowMessages() = saveSetting({ copy(allowMessages = !allowMessages) }) { repository.saveAllowMessages(it.allowMessages) }

    fun openAccountForm() = set { copy(account = AccountForm()) }

    /**
     * Each field edit removes only its own server error, keyed by the API's field name.
     */
    fun onNewEmailChange(email: String) =
        set { copy(account = account.copy(newEmail = email, fieldErrors = account.fieldErrors - "email")) }

    fun onCurrentPasswordChange(password: String) =
        set { copy(account = account.copy(currentPassword = password, fieldErrors = account.fieldErrors - "old_password")) }

    fun onNewPasswordChange(password: String) =
        set { copy(account = account.copy(newPassword = password, fieldErrors = account.fieldErrors - "password")) }

    fun onNewPasswordConfirmChange(password: String) = set {
        copy(account = account.copy(newPasswordConfirm = password, fieldErrors = account.fieldErrors - "password_confirm"))
    }

    fun toggleAccountPasswords() = set { copy(account = account.copy(showPasswords = !account.showPasswords)) }

    fun submitEmailChange() {
        val form = _state.value.account
        // A save already running blocks a second one.
        if (form.isSavingEmail) return
        set { copy(account = account.copy(isSavingEmail = true, fieldErrors = emptyMap())) }
        launch {
            attempt(onRejected = { errors -> set { copy(account = account.copy(fieldErrors = errors)) } }) {
                repository.changeEmail(form.newEmail.trim())
                // The settings screen's e-mail changes locally to the trimmed new address, without
                // a reload.
                set { copy(account = account.copy(newEmail = ""), settings = settings.copy(email = form.newEmail.trim())) }
                flash("E-mail изменён")
            }
            set { copy(account = account.copy(isSavingEmail = false)) }
        }
    }

    /** Like registration, a repetition that differs from the new password sends nothing. */
    fun submitPasswordChange() {
        val form = _state.value.account
        if (form.isSavingPassword) return
        if (form.newPassword != form.newPasswordConfirm) {
            // The mismatch error replaces every other field error, and nothing is sent.
            set { copy(account = account.copy(fieldErrors = mapOf("password_confirm" to PASSWORDS_DIFFER))) }
            return
        }
        set { copy(account = account.copy(isSavingPassword = true, fieldErrors = emptyMap())) }
        launch {
            attempt(onRejected = { errors -> set { copy(account = account.copy(fieldErrors = errors)) } }) {
                repository.changePassword(form.currentPassword, form.newPassword)
                set {
                    copy(
                        account = account.copy(currentPassword = "", newPassword = "", newPasswordConfirm = ""),
                        settings = settings.copy(passwordChangedAt = SimpleDate.today()),
                    )
                }
                flash("Пароль изменён")
            }
            set { copy(account = account.copy(isSavingPassword = false)) }
        }
    }

    /** Opens the import page and picks up an import already under way. */
    fun openLiveLibImport() {
        // A fresh form, then an immediate poll to pick up any import already running.
        set { copy(livelib = LiveLibForm()) }
        watchLiveLib(immediate = true)
    }

    private fun watchLiveLib(immediate: Boolean) {
        restart("livelib") {
            liveLibImportWatchWork(immediate)
            // Runs after the poll loop ends. A finished import reloads the shelf so the imported
            // books show.
            if (_state.value.livelib.job.status == LiveLibStatus.Done) refreshShelf()
        }
    }

    /** Whether the running import was already confirmed, so it is confirmed only once. */
    internal fun confirmAlreadyRequested(): Boolean = _state.value.livelib.confirmRequested

    fun onLiveLibUsernameChange(username: String) =
        set { copy(livelib = livelib.copy(username = username, errorMessage = null)) }

    fun startLiveLibImport() {
        val form = _state.value.livelib
        // No second start while one is starting or running.
        if (form.isStarting || form.job.isRunning) return
        // confirmRequested resets so the new import can be confirmed once.
        set { copy(livelib = livelib.copy(isStarting = true, errorMessage = null, confirmRequested = false)) }
        launch {
            // Only the first field error is shown, as the form's single message.
            attempt(onRejected = { errors -> set { copy(livelib = livelib.copy(errorMessage = errors.values.firstOrNull())) } }) {
                val job = repository.startLiveLibImport(form.username.trim())
                set { copy(livelib = livelib.copy(job = job)) }
                // The first poll waits, since the job has just been started.
                watchLiveLib(immediate = false)
            }
            set { copy(livelib = livelib.copy(isStarting = false)) }
        }
    }

    // ── Feedback ──

    fun openFeedback() = set { copy(feedback = FeedbackForm()) }

    fun toggleFeedbackTopics() = set { copy(feedback = feedback.copy(isTopicOpen = !feedback.isTopicOpen)) }

    fun pickFeedbackTopic(topic: FeedbackTopic) = set { copy(feedback = feedback.copy(topic = topic, isTopicOpen = false)) }

    fun onFeedbackMessageChange(message: String) = set { copy(feedback = feedback.copy(message = message, errorMessage = null)) }

    fun toggleFeedbackDevice() = set { copy(feedback = feedback.copy(attachDevice = !feedback.attachDevice)) }

    /** Sends the message, with the device line when the reader leaves it on. */
    fun submitFeedback() {
        val form = _state.value.feedback
        // canSend decides whether anything is sent; a blank or already-sending form returns here.
        if (!form.canSend) return
        set { copy(feedback = feedback.copy(isSending = true, errorMessage = null)) }
        // The device line is built from Android's Build fields and is empty when the reader
        // switches it off.
        val device = if (form.attachDevice) "Android ${Build.VERSION.RELEASE} · ${Build.MANUFACTURER} ${Build.MODEL}" else ""
        launch {
            try {
                repository.sendFeedback(form.topic.apiCode, form.message.trim(), device)
                set { copy(feedback = feedback.copy(isSent = true)) }
                flash("Спасибо! Сообщение отправлено")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Errors show inside the form, not as a toast. The server's text is used when it
                // sent any.
                set { copy(feedback = feedback.copy(errorMessage = (e as? ApiValidationError)?.message ?: "Не удалось отправить сообщение")) }
            }
            set { copy(feedback = feedback.copy(isSending = false)) }
        }
    }

    // ── More ──

    fun toggleDark() = set { copy(dark = !dark) }

    companion object {
        /** Builds the view model with the app's session store, API and repository. */
        fun factory(context: Context): ViewModelProvider.Factory {
            // Only the application context is kept, so the factory does not hold the context it
            // was given.
            val appContext = context.applicationContext
            return object : ViewModelProvider.Factory {
                /**
                 * The cast assumes the caller asks for ShelfViewModel, the only class this factory
                 * builds.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val store = TokenStore(appContext)
                    // Each create builds a new TokenStore and API around that context.
                    return ShelfViewModel(ApiShelfRepository(NetworkModule.createApi(store), store)) as T
                }
            }
        }
    }
}
