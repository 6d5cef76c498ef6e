package com.dratenex.android.ui

/**
 * Caps badge counts so larger values display as this limit.
 */
private const val MAX_BADGE_COUNT = 99
