/*
 * Renders FeedbackScreen with a default-constructed FeedbackForm and six empty callbacks, showing
 * the untouched form.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.ui.FeedbackForm

object ComposableSingletonsPreviews11 {
  val `lambda-19`: @Composable () -> Unit = @Composable {
    val form = FeedbackForm()
    FeedbackScreen(form, {
        }, {
        }, {
        }, {
        }, {
        }, {
        })
  }
}
