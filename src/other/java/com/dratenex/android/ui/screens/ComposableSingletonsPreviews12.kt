/*
 * Renders ShelfScreen from a copy of previewState set to the Read shelf while loading, with eight
 * empty callbacks.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.model.ShelfStatus

object ComposableSingletonsPreviews12 {
  val `lambda-2`: @Composable () -> Unit = @Composable {
    val state = previewState
    // Using copy leaves the shared previewState unchanged for other previews.
    ShelfScreen(state.copy(
          shelfStatus = ShelfStatus.Read,
          isLoading = true,
        ), {
        }, {
        }, {
        }, {
        }, {
        }, {
        }, {
        }, {
        })
  }
}
