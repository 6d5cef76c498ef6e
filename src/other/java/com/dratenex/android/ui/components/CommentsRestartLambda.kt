/*
 * Stores the captured arguments of one comments call, together with its changed and dirty flags,
 * so that the call can be replayed through commentsRestartBody.
 */
package com.dratenex.android.ui.components

import androidx.compose.runtime.Composer
import com.dratenex.android.model.Comment

/** Runs the comments composable again, with its captured arguments, when its scope recomposes. */
class CommentsRestartLambda(val `$id`: Int, val `$rows`: List<*>, val `$text`: String, val `$composer`: Comment, val `$collapsed`: Set<*>, val `$highlightId`: Boolean, val `$isLoading`: Boolean, val `$topLevelCount`: Function0<*>, val `$hasMore`: Function0<*>, val `$isLoadingMore`: Function1<*, *>, val `$viewerLiked`: Function1<*, *>, val `$onLoadMore`: Function0<*>, val `$onVote`: Function2<*, *, *>, val `$onSelectComposer`: Function1<*, *>, val `$onClearComposer`: Function0<*>, val `$onReply`: Function2<*, *, *>, val `$$changed`: Int, val `$$dirty`: Int) : (Composer, Int) -> Any? {
    
    /**
     * The stored flags are passed ahead of the composer and changed value supplied now, and
     * whatever commentsRestartBody returns is returned unchanged.
     */
    override fun invoke(composer: Composer, changed: Int): Any? {
        return commentsRestartBody(`$id`, `$rows`, `$text`, `$composer`, `$collapsed`, `$highlightId`, `$isLoading`, `$topLevelCount`, `$hasMore`, `$isLoadingMore`, `$viewerLiked`, `$onLoadMore`, `$onVote`, `$onSelectComposer`, `$onClearComposer`, `$onReply`, `$$changed`, `$$dirty`, composer, changed)
    }
    
}
