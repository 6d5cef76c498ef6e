package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Стартовый запрос LiveLib с именем пользователя LiveLib.
 */
@Serializable
data class LiveLibStartRequest(
    @SerialName("livelib_username") val livelibUsername: String,
)
