package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Тело запроса лайка: цель задаётся через app_label, model и object_id.
 */
@Serializable
data class LikeTargetRequest(
    @SerialName("app_label") val appLabel: String,
    val model: String,
    @SerialName("object_id") val objectId: Int,
)
