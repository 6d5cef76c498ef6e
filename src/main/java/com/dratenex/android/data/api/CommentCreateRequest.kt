/*
 * Carries the fields for creating a comment, keyed by target and object_id, where parent is the
 * only one that may be left out.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentCreateRequest(
    val target: String,
    @SerialName("object_id") val objectId: Int,
    val text: String,
    val parent: Int? = null,
)
