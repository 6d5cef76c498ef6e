package com.dratenex.android.data

import com.dratenex.android.model.SimpleDate

/** The account's e-mail, the password-change date and the privacy switches. */
data class ProfileSettings(
    val email: String,
    val passwordChangedAt: SimpleDate?,
    val showActivity: Boolean,
    val showBooks: Boolean,
    val showStatistics: Boolean,
    val allowMessages: Boolean,
)
