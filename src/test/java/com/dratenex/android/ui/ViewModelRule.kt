package com.dratenex.android.ui

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dratenex.android.StubServer
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in started, and the view model built as the app builds it, through
 * [ShelfViewModel.factory]; [until] idles the main looper until the state matches.
 */
class ViewModelRule : ExternalResource() {
    val server = StubServer()

    val viewModel: ShelfViewModel by lazy {
        ShelfViewModel.factory(ApplicationProvider.getApplicationContext()).create(ShelfViewModel::class.java)
    }

    val state: ShelfState get() = viewModel.state.value

    override fun before() = server.before()

    override fun after() = server.after()

    /** Runs the main looper, a little virtual time at a step, until [condition] holds; at most ten seconds. */
    fun until(what: String, condition: (ShelfState) -> Boolean): ShelfState {
        val deadline = System.nanoTime() + 10_000_000_000
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition(state)) return state
            Thread.sleep(10)
        }
        throw AssertionError("never reached: $what\n$state")
    }

    /**
     * Signs in as one of the stand-in's readers and waits for the shelf; a sign-out still under way
     * ends first, so it cannot clear the new session.
     */
    fun signIn(email: String = "anna@mail.example", password: String = "reading123"): ShelfState {
        until("the last session ended") { !viewModel.repository.isSignedIn() }
        viewModel.onEmailChange(email)
        viewModel.onPasswordChange(password)
        viewModel.submitLogin()
        until("signed in") { it.isSignedIn && !it.isLoadingShelf }
        return state
    }
}
