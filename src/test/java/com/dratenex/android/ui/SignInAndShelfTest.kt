package com.dratenex.android.ui

import com.dratenex.android.model.EditDateField
import com.dratenex.android.model.ShelfStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

    @Test
    fun signInLoadsTheShelfAndAWrongPasswordSaysSo() {
        vm.onEmailChange("anna@mail.example")
        vm.onPasswordChange("wrong")
        vm.submitLogin()
        val refused = app.until("login error") { it.loginError != null }
        assertFalse(refused.isSignedIn)

        val s = app.signIn()
        assertEquals("anna", s.userName)
        assertTrue(s.books.any { it.title == "Война и мир" && it.status == ShelfStatus.Reading })
    }
}
