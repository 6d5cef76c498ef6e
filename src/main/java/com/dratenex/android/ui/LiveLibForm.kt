package com.dratenex.android.ui

import com.dratenex.android.data.LiveLibImport

/**
 * Состояние формы импорта из LiveLib: имя пользователя, задача импорта, флаги запуска/подтверждения
 * и текст ошибки.
 */
data class LiveLibForm(
    val username: String = "",
    val job: LiveLibImport = LiveLibImport.empty,
    val isStarting: Boolean = false,
    val confirmRequested: Boolean = false,
    val errorMessage: String? = null,
)
