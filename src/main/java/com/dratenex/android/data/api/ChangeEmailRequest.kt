/*
 * Serializable payload with a single email field for an email change request.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ChangeEmailRequest(val email: String)
