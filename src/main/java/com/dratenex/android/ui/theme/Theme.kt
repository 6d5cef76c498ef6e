/*
 * Wraps content in the app theme. It picks the dark or light token set from darkTheme and builds a
 * Material colour scheme from those tokens and the Accent colours. It then sets the status-bar
 * icon contrast and provides both the tokens and MaterialTheme to content. Both branches map the
 * same slots, so the schemes differ only in the chosen tokens and in the builders' defaults for
 * slots left unmapped.
 */
package com.dratenex.android.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * The caller decides darkTheme; this function does not read the system setting itself.
 */
@Composable
fun DratenexTheme(
    darkTheme: Boolean,
    content: @Composable () -> Unit,
) {
    val tokens = if (darkTheme) DarkDratenexColors else LightDratenexColors
    // Both branches pass identical mappings. Only the builder differs, and it fills in every slot
    // not listed here.
    val scheme = if (darkTheme) {
        darkColorScheme(
            primary = Accent.orange, onPrimary = tokens.card,
            background = tokens.background, onBackground = tokens.text,
            surface = tokens.card, onSurface = tokens.text,
            surfaceVariant = tokens.field, onSurfaceVariant = tokens.muted,
            error = Accent.red, outline = tokens.muted,
        )
    } else {
        lightColorScheme(
            primary = Accent.orange, onPrimary = tokens.card,
            background = tokens.background, onBackground = tokens.text,
            surface = tokens.card, onSurface = tokens.text,
            surfaceVariant = tokens.field, onSurfaceVariant = tokens.muted,
            error = Accent.red, outline = tokens.muted,
        )
    }

    // Make status-bar icons readable against the light/dark background.
    val view = LocalView.current
    // The layout preview runs in edit mode with no Activity window, so the cast and the insets
    // call are skipped there.
    if (!view.isInEditMode) {
        // This requires the view's context to be the Activity itself; any other context fails the
        // cast.
        val window = (view.context as Activity).window
        // SideEffect runs after each successful composition, so the window flag tracks darkTheme
        // on every recomposition instead of being set mid-composition.
        SideEffect {
            // A light status-bar appearance draws dark icons, so darkTheme = false sets this to
            // true.
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightStatusBars = !darkTheme
        }
    }

    // The tokens must be provided around MaterialTheme so content can read both LocalDratenexColors
    // and MaterialTheme.
    CompositionLocalProvider(LocalDratenexColors provides tokens) {
        // Only five Typography roles are overridden; the other Material roles keep their default
        // font, not Nunito.
        MaterialTheme(
            colorScheme = scheme,
            typography = Typography(
                titleLarge = DratenexType.sectionTitle,
                titleMedium = DratenexType.cardTitle,
                bodyLarge = DratenexType.fieldValue,
                bodyMedium = DratenexType.body,
                labelLarge = DratenexType.buttonSmall,
            ),
            content = content,
        )
    }
}
