/*
 * Holds book and page counts for one period, read from JSON where the key period_date fills
 * periodDate.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing counts decode as zero.
 */
@Serializable
data class ReadingStatsBucketDto(
    @SerialName("period_date") val periodDate: String? = null,
    val books: Int = 0,
    val pages: Int = 0,
)
