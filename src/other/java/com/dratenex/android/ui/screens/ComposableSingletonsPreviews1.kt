/*
 * Renders ShelfScreen with the shared previewState and eight empty callbacks, so any interaction
 * in this preview does nothing.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable

object ComposableSingletonsPreviews1 {
  val `lambda-1`: @Composable () -> Unit = @Composable {
    val state = previewState
    ShelfScreen(state, {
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
