package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO статуса импорта из LiveLib.
 */
@Serializable
data class LiveLibStatusDto(
    val status: String,
    @SerialName("livelib_username") val livelibUsername: String? = null,
    @SerialName("error_message") val errorMessage: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("total_parsed") val totalParsed: Int = 0,
    @SerialName("imported_count") val importedCount: Int = 0,
    @SerialName("to_create") val toCreate: Int = 0,
    @SerialName("errors_count") val errorsCount: Int = 0,
)
