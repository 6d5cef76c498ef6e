/*
 * Minimal author reference holding just an id and a display name.
 */
package com.dratenex.android.model

data class AuthorRef(
    val id: Int,
    val name: String,
)
