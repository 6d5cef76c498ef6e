/*
 * Immutable recipient record holding an id, a user name and a nullable avatar URL.
 */
package com.dratenex.android.model

data class Recipient(
    val id: Int,
    val userName: String,
    val avatarUrl: String?
)
