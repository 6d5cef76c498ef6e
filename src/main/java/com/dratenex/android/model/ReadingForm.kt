/*
 * Holds one reading's card, optional loaded detail, and loading and action flags.
 */
package com.dratenex.android.model

data class ReadingForm(
    val id: Int,
    val card: ReadingCard,
    val detail: ReadingDetail? = null,
    val isLoading: Boolean = false,
    val isActing: Boolean = false
)
