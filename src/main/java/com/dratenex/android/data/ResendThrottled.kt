package com.dratenex.android.data

/** Resending the verification e-mail was throttled; carries how long to wait before retrying. */
class ResendThrottled(val retryAfterSeconds: Int) : Exception()
