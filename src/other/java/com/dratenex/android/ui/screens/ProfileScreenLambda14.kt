/*
 * Holds a profile form, seven change callbacks, seven action callbacks and two flag integers, and
 * each time it is called with a Composer it runs profileScreenContent again with all of them in
 * the same order they were stored.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dratenex.android.ui.ProfileForm

// Класс ниже появился из-за лямбда-выражения профиля.
class ProfileScreenLambda14(
    private val form: ProfileForm,
    private val onAction1: () -> Unit,
    private val onChange1: (String) -> Unit,
    private val onChange2: (String) -> Unit,
    private val onChange3: (String) -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onChange4: (String) -> Unit,
    private val onChange5: (String) -> Unit,
    private val onChange6: (String) -> Unit,
    private val onChange7: (String) -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The stored changed value gets its lowest bit set before updateChangedFlags adjusts it,
        // while defaults is passed on exactly as stored.
        profileScreenContent(form, onAction1, onChange1, onChange2, onChange3, onAction2, onAction3, onChange4, onChange5, onChange6, onChange7, onAction4, onAction5, onAction6, onAction7, composer, updateChangedFlags(changed or 1), defaults)
    }
}
