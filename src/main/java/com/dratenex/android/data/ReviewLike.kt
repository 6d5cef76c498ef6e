package com.dratenex.android.data

/** The like state of a review and how many people liked it. */
data class ReviewLike(val liked: Boolean, val likes: Int)
