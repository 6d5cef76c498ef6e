/*
 * Holds one required detail string; decoding fails when the field is absent.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DetailResponse(val detail: String)
