package com.dratenex.android.data

/** A reading-progress update was rejected; wraps the original failure. */
class ProgressRejected(cause: Throwable) : Exception(cause)
