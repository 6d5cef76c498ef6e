package com.dratenex.android.data.api

/** Метка источника обратной связи с Android. */
const val FEEDBACK_SOURCE_ANDROID = "android"
