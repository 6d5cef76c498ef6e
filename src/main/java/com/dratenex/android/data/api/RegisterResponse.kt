/*
 * Decoded registration reply carrying only an email, which must be present.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterResponse(val email: String)
