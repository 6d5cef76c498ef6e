/*
 * Renders FeedbackScreen with a default-constructed FeedbackForm and six empty callbacks, showing
 * the untouched form.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.ui.FeedbackForm

object FeedbackScreenPreviews {
  val untouchedForm: @Composable () -> Unit = @Composable {
    FeedbackScreen(FeedbackForm(), {
        }, {
        }, {
        }, {
        }, {
        }, {
        })
  }
}
