package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

/**
 * Tells whether a requested username is still free.
 */
@Serializable
data class UsernameAvailableResponse(
    val available: Boolean,
)
