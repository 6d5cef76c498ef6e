package com.dratenex.android.model

/** Generic `{ label, books }` row. */
data class LabeledCount(val label: String, val books: Int)
