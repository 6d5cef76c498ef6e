package com.dratenex.android.data.api

import kotlinx.serialization.Serializable

/** The page number reached. */
@Serializable
data class ProgressRequest(val page: Int)
