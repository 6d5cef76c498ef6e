package com.dratenex.android.ui

/**
 * Оценка надёжности пароля: [filled] — сколько делений шкалы заполнено, [label] — подпись.
 */
enum class PasswordStrength(val filled: Int, val label: String) {
    /**
     * Empty password fills no segments and shows no label.
     */
    Empty(0, ""),
    /** Короткий или одни цифры. */
    Weak(1, "слабый"),
    /** Не короче [MIN_LENGTH], но не длинный и не разнообразный. */
    Fair(2, "средний"),
    /** Длинный или смешанный набор. */
    Strong(3, "надёжный");

    companion object {
        /** Минимальная длина пароля, который не считается слабым. */
        const val MIN_LENGTH = 8
        private const val STRONG_LENGTH = 12

        fun of(password: String): PasswordStrength = when {
            password.isEmpty() -> Empty
            // All-digit passwords stay Weak at any length, so "12345678901234" is Weak, not
            // Strong.
            password.length < MIN_LENGTH || password.all { it.isDigit() } -> Weak
            // Either rule is enough. "abcdefghijkl" (12 letters) is Strong, and so is "abc123!x"
            // (8 chars, three classes).
            password.length >= STRONG_LENGTH || variety(password) >= 3 -> Strong
            else -> Fair
        }

        // Разные классы: буквы, цифры, прочие символы.
        private fun variety(s: String): Int = listOf(
            s.any { it.isLetter() },
            s.any { it.isDigit() },
            s.any { !it.isLetterOrDigit() },
        ).count { it }
    }
}
