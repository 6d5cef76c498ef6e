package com.dratenex.android.data

/** The signed-in reader as the session keeps it. */
data class Account(
    val id: Int,
    val userName: String,
    val email: String,
    val avatarUrl: String?,
)
