/*
 * Holds shelf composition as three string-keyed integer maps; a field absent from the JSON decodes
 * to an empty map.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ShelfCompositionResponse(
    val statuses: Map<String, Int> = emptyMap(),
    val formats: Map<String, Int> = emptyMap(),
    val availability: Map<String, Int> = emptyMap(),
)
