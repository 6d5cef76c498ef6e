package com.dratenex.android.data

/** Вход невозможен: почта не подтверждена. */
class EmailNotVerified(override val message: String) : Exception(message)
