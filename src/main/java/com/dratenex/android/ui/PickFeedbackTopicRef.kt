/*
 * Function object passing each picked feedback topic straight to the view model's
 * pickFeedbackTopic.
 */
package com.dratenex.android.ui

import com.dratenex.android.model.FeedbackTopic

internal class PickFeedbackTopicRef(private val viewModel: ShelfViewModel) : (FeedbackTopic) -> Unit {
    override fun invoke(topic: FeedbackTopic) {
        viewModel.pickFeedbackTopic(topic)
    }
}
