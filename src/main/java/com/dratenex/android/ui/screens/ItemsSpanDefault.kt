package com.dratenex.android.ui.screens

/** Default content type for list items: none. */
private val ItemsSpanDefault: (Any?) -> Nothing? = { null }
