package com.dratenex.android.ui

/** UI-only state for the email / password forms on the Account screen. */
data class AccountForm(
    val newEmail: String = "",
    val currentPassword: String = "",
    val newPassword: String = "",
    val newPasswordConfirm: String = "",
    val showPasswords: Boolean = false,
    val fieldErrors: Map<String, String> = emptyMap(),
    val isSavingEmail: Boolean = false,
    val isSavingPassword: Boolean = false,
) {
    /**
     * Recomputed on every read from newPassword; it is not stored, so copies never hold a stale
     * strength.
     */
    val strength: PasswordStrength get() = PasswordStrength.of(newPassword)
}
