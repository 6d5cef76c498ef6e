/*
 * Shows LiveLibImportScreen in the IDE preview during an import that is underway, with every
 * callback left empty.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dratenex.android.data.LiveLibImport
import com.dratenex.android.data.LiveLibStatus
import com.dratenex.android.ui.LiveLibForm

@Preview(name = "LiveLib import / importing", showBackground = true)
@Composable
fun LiveLibFormPreview() {
    DratenexTheme {
        // The import starts from LiveLibImport.empty and changes only status, username and counts,
        // so all other fields keep their empty defaults.
        val form = LiveLibForm(
            username = "demoreader",
            import = LiveLibImport.empty.copy(status = LiveLibStatus.Importing, username = "demoreader", totalBooks = 128, processed = 84),
        )
        LiveLibImportScreen(form, {}, {}, {})
    }
}
