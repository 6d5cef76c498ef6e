/*
 * The unread count; a missing key decodes as zero.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class UnreadCountDto(val unread: Int = 0)
