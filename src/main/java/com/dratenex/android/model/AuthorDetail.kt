/*
 * Pairs an author's list card with a full text description.
 */
package com.dratenex.android.model

data class AuthorDetail(
    val card: AuthorCard,
    val description: String,
)
