/*
 * Holds one country's book count; a missing books field decodes as zero.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CountryStatDto(
    val country: String,
    val books: Int = 0,
)
