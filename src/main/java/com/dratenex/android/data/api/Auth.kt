package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

/** Sign-in body: username carries the e-mail the reader typed. */
@Serializable
data class TokenRequest(
    val username: String,
    val password: String,
)

@Serializable
data class TokenResponse(
    val token: String,
    val user: AccountDto,
)
