package com.dratenex.android.ui

import com.dratenex.android.model.SimpleDate

/// Account (E-Mail, Passwort-Datum), Datenschutz-Toggles und Ladezustand der Einstellungen.
data class SettingsForm(
    val email: String = "",
    val passwordChangedAt: SimpleDate? = null,
    val showActivity: Boolean = true,
    val showBooks: Boolean = true,
    val showStatistics: Boolean = true,
    val allowMessages: Boolean = true,
    val isLoading: Boolean = false,
    val isLoaded: Boolean = false,
)
