/*
 * Immutable registration screen state: inputs, username-availability check, per-field errors and
 * submit flag, with password strength derived on read.
 */
package com.dratenex.android.ui

/// Sämtliche UI-Zustände der Registrierung.
data class RegisterForm(
    val username: String = "",
    val email: String = "",
    val password: String = "",
    val passwordConfirm: String = "",
    val showPassword: Boolean = false,
    val usernameAvailable: Boolean? = null,
    val isCheckingUsername: Boolean = false,
    val fieldErrors: Map<String, String> = emptyMap(),
    val isRegistering: Boolean = false,
) {
    /**
     * Recomputed from password on every access rather than stored, so copies with a new password
     * never carry a stale strength.
     */
    val strength: PasswordStrength get() = PasswordStrength.of(password)
}
