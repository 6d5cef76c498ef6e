/*
 * Maps three snake_case JSON visibility flags onto Kotlin properties through @SerialName; a flag
 * absent from the input decodes as true.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShelfVisibilityDto(
    @SerialName("show_activity") val showActivity: Boolean = true,
    @SerialName("show_books") val showBooks: Boolean = true,
    @SerialName("show_statistics") val showStatistics: Boolean = true,
)
