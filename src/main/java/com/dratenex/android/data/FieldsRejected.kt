package com.dratenex.android.data

/** Сервер отклонил отдельные поля; [fieldErrors] — ошибки по полям. */
class FieldsRejected(val fieldErrors: Map<String, String>) : Exception()
