/*
 * Renders LiveLibImportScreen with a form whose import has finished, so the completed-import state
 * can be viewed without running an import; all three callbacks are empty.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.data.LiveLibImport
import com.dratenex.android.data.LiveLibStatus
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.ui.LiveLibForm

object ComposableSingletonsPreviews10 {
  val `lambda-18`: @Composable () -> Unit = @Composable {
    LiveLibImportScreen(LiveLibForm(
          username = "pagewalker",
          importState = LiveLibImport.Empty.copy(
            status = LiveLibStatus.Done,
            lastUsername = "pagewalker",
            imported = 128,
            matched = 84,
            created = 17,
            importedAt = SimpleDate(
              year = 2026,
              month = 5,
              day = 12,
            ),
          ),
        ), {
        }, {
        }, {
        })
  }
}
