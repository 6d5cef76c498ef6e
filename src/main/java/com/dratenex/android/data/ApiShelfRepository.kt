package com.dratenex.android.data

import com.dratenex.android.data.api.DratenexApi
import com.dratenex.android.data.api.ChangeEmailRequest
import com.dratenex.android.data.api.ChangePasswordRequest
import com.dratenex.android.data.api.MessagingSettingsDto
import com.dratenex.android.data.api.RegisterRequest
import com.dratenex.android.data.api.ResendVerificationRequest
import com.dratenex.android.data.api.ShelfVisibilityDto
import com.dratenex.android.data.api.TokenRequest
import com.dratenex.android.model.EventTypeGroup
import retrofit2.HttpException

class ApiShelfRepository(
    private val api: DratenexApi,
    private val session: TokenStore,
) : ShelfRepository {

    override var feedGroups: Set<EventTypeGroup>
        get() = EventTypeGroup.fromNames(session.feedGroups)
        set(value) {
            // LinkedHashSet keeps the groups' iteration order when they are stored as names.
            session.feedGroups = value.mapTo(LinkedHashSet()) { it.name }
        }

    /**
     * Signed-in depends only on the token, so this can be true while storedAccount() returns null.
     */
    override val isSignedIn: Boolean
        get() = session.token != null

    override fun storedAccount(): Account? {
        // With no stored user name there is no account, even if a token or id is present; a
        // missing e-mail becomes an empty string.
        val userName = session.userName ?: return null
        return Account(
            id = session.userId,
            userName = userName,
            email = session.email ?: "",
            avatarUrl = session.avatarUrl,
        )
    }

    /**
     * Signs in and stores the token and the user's profile in the session.
     * Throws `HttpException` on other HTTP errors.
     */
    override suspend fun signIn(email: String, password: String): Account {
        try {
            val response = api.obtainToken(TokenRequest(username = email, password = password))
            // The session is written only after obtainToken returns, so a failed sign-in leaves
            // any stored token and profile untouched.
            session.token = response.token
            session.userId = response.user.id
            session.email = response.user.email
            session.userName = response.user.username
            session.avatarUrl = response.user.avatarUrl
            return Account(
                id = response.user.id,
                userName = response.user.username,
                email = response.user.email,
                avatarUrl = response.user.avatarUrl,
            )
        } catch (e: HttpException) {
            // A 403 means the e-mail is not confirmed yet; report it as a dedicated error.
            if (e.code() == 403) {
                // The server's own 403 message wins; the fixed text is shown only when the body
                // carries none.
                throw EmailNotVerified(
                    e.validationMessage(403)
                        ?: "Подтвердите e-mail — мы отправили ссылку на вашу почту.",
                )
            }
            // Any other HTTP status is rethrown unchanged, and the session keeps whatever it held
            // before the call.
            throw e
        }
    }

    /**
     * Creates an account, sending the password twice as confirmation. Field errors
     * from the server are thrown as [FieldsRejected].
     */
    override suspend fun register(username: String, email: String, password: String): String {
        // The same password fills both fields, so the confirmation check on the server always
        // matches.
        val request = RegisterRequest(
            username = username,
            email = email,
            password1 = password,
            password2 = password,
        )
        return try {
            api.register(request).email
        } catch (e: HttpException) {
            // Errors that carry no field messages are rethrown as the original HttpException.
            throw e.asFieldsRejected() ?: e
        }
    }

    /** Whether the username is still free to register. */
    override suspend fun isUsernameAvailable(username: String): Boolean =
        api.usernameAvailable(username).available

    /**
     * Re-sends the confirmation letter. A 429 turns into [ResendThrottled] with the
     * retry delay from its header; other errors carrying a message become
     * [ApiValidationError].
     */
    @Throws(ResendThrottled::class)
    override suspend fun resendVerification(email: String): String {
        return try {
            api.resendVerification(ResendVerificationRequest(email)).detail
        } catch (e: HttpException) {
            if (e.code() == HTTP_TOO_MANY_REQUESTS) {
                // A 429 always becomes ResendThrottled and never falls through to the message or
                // raw-exception path below, so callers can schedule a retry.
                throw ResendThrottled(e.retryAfterSeconds())
            }
            // A message from the body becomes ApiValidationError; without one, the original
            // exception propagates.
            throw e.validationMessage()?.let(::ApiValidationError) ?: e
        }
    }

    /**
     * Seconds until a resend may be tried again: the `Retry-After` header when it
     * holds a positive number, otherwise [DEFAULT_RETRY_AFTER_SECONDS].
     */
    private fun HttpException.retryAfterSeconds(): Int =
        response()?.headers()?.get("Retry-After")?.toIntOrNull()?.takeIf { it > 0 }
            ?: DEFAULT_RETRY_AFTER_SECONDS

    // --- Account & privacy ------------------------------------------------------

    /**
     * Loads the account settings one after another — profile, shelf visibility and
     * the message toggle.
     */
    override suspend fun profileSettings(): ProfileSettings {
        // The calls run in sequence, so a failure in any of them throws before the session is
        // updated.
        val user = api.currentUser()
        val flags = api.shelfVisibility()
        val msgSettings = api.messagingSettings()
        // The freshly loaded e-mail and user name refresh the stored copy that storedAccount()
        // reads.
        session.email = user.email
        session.userName = user.username
        return ProfileSettings(
            email = user.email,
            passwordChangedAt = parseDateTime(user.passwordChangedAt),
            showActivity = flags.showActivity,
            showBooks = flags.showBooks,
            showStatistics = flags.showStatistics,
            allowMessages = msgSettings.allowMessages,
        )
    }

    override suspend fun saveVisibility(showActivity: Boolean, books: Boolean, statistics: Boolean) {
        api.updateShelfVisibility(
            ShelfVisibilityDto(
                showActivity = showActivity,
                showBooks = books,
                showStatistics = statistics,
            ),
        )
    }

    override suspend fun saveAllowMessages(allowed: Boolean) {
        api.updateMessagingSettings(MessagingSettingsDto(allowMessages = allowed))
    }

    /** Requests an e-mail change; field errors are thrown as [FieldsRejected]. */
    override suspend fun changeEmail(email: String) {
        try {
            api.changeEmail(ChangeEmailRequest(email = email))
        } catch (e: HttpException) {
            throw e.asFieldsRejected() ?: e
        }
    }

    /**
     * Changes the password, sending the old one and two copies of the new one;
     * field errors are thrown as [FieldsRejected].
     */
    override suspend fun changePassword(oldPassword: String, password: String) {
        try {
            // Both new-password fields get the same value, so only the old password and the
            // server's own rules can reject it.
            api.changePassword(
                ChangePasswordRequest(
                    oldPassword = oldPassword,
                    newPassword1 = password,
                    newPassword2 = password,
                ),
            )
        } catch (e: HttpException) {
            throw e.asFieldsRejected() ?: e
        }
    }

    private companion object {
        const val HTTP_BAD_REQUEST = 400
        const val HTTP_FORBIDDEN = 403
        const val HTTP_TOO_MANY_REQUESTS = 429
        const val READER_SHELF_PAGE = 20
        const val WEEK_LENGTH = 7
        /** Delay used when a 429 arrives without a usable `Retry-After`. */
        const val DEFAULT_RETRY_AFTER_SECONDS = 60 * 60
    }
}
