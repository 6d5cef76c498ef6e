/*
 * Renders FeedbackScreen with a filled-in FeedbackForm: Idea topic, consent given and sample
 * Russian text. This lets the completed form be previewed, and all six callbacks are empty.
 */
package com.dratenex.android.ui.screens

import androidx.compose.runtime.Composable
import com.dratenex.android.model.FeedbackTopic
import com.dratenex.android.ui.FeedbackForm

object ComposableSingletonsPreviews13 {
  val `lambda-20`: @Composable () -> Unit = @Composable {
    FeedbackScreen(form = FeedbackForm(topic = FeedbackTopic.Idea, consent = true, text = "Хочу виджет с прогрессом на рабочий стол."), {
        }, {
        }, {
        }, {
        }, {
        }, {
        })
  }
}
