package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Настройки приватности сообщений.
 *
 * • allow_messages по умолчанию true.
 */
@Serializable
data class MessagingSettingsDto(
    @SerialName("allow_messages") val allowMessages: Boolean = true,
)
