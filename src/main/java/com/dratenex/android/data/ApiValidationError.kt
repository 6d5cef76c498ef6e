package com.dratenex.android.data

/** Отказ сервера с готовым текстом сообщения для пользователя. */
class ApiValidationError(override val message: String) : Exception(message)
