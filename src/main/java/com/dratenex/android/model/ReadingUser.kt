/*
 * Immutable user record holding an id, a user name and an optional avatar URL.
 */
package com.dratenex.android.model

data class ReadingUser(val id: Int, val userName: String, val avatarUrl: String?)
