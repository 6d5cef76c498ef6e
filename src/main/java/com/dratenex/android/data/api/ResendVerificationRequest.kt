/*
 * Serializable payload holding one email string, encoded by kotlinx.serialization under the key
 * "email".
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ResendVerificationRequest(
    val email: String
)
