/*
 * Holds a composable that shows the add-to-shelf sheet, drafted from the first mock catalog book,
 * not saving, with every handler inert.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.model.AddToShelfForm
import com.dratenex.android.model.mockCatalog
import com.dratenex.android.ui.components.AddToShelfSheet

/**
 * first() throws if mockCatalog.books is empty.
 */
@Suppress("ktlint")
internal val lambda7: @Composable () -> Unit = {
    AddToShelfSheet(
        draft = AddToShelfForm(mockCatalog.books.first()),
        saving = false,
        onDismiss = {},
        onStatus = {  },
        onAvailability = {  },
        onFormat = {  },
        onSave = {},
    )
}
