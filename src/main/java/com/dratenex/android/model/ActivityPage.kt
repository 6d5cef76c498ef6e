/*
 * One batch of activity events; hasMore tells whether a further batch exists.
 */
package com.dratenex.android.model

data class ActivityPage(
    val events: List<ActivityEvent>,
    val hasMore: Boolean,
)
