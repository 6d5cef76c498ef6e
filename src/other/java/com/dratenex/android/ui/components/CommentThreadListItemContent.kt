/*
 * Serves as the per-index item body of a lazy list over rows, drawing a Row.Item with CommentRow
 * and a Row.More with MoreRepliesLink. The three callbacks are kept from construction and handed
 * to those composables. The expand callback is wrapped in an ExpandThreadAction that is remembered
 * across recompositions. Each branch opens its own replace group inside one outer group, so every
 * start call must keep its matching end call.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dratenex.android.model.Comment

/** Renders one row of the thread list: a comment, or a link to its hidden replies. */
class CommentThreadListItemContent(private val `$items`: List<*>, private val `$onReply$inlined`: (Comment) -> Unit, private val `$onOpenAuthor$inlined`: (Int, String) -> Unit, private val `$onExpandThread$inlined`: (Int) -> Unit) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    
    public override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // When the two low bits of changed are zero, the composer is asked whether item changed,
        // and the answer is merged into dirty.
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(item)) 4 else 2) or changed
        } else {
            changed
        }
        // The same check for index uses the next two bits.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the flags mark both item and index as unchanged and the
        // composer allows skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // index must be within items, and a non-Row element throws ClassCastException.
            val row = `$items`[index] as Row
            composer.startReplaceGroup(363064173)
            if (row is Row.Item) {
                composer.startReplaceGroup(-1512307771)
                // The second argument is true only for a row that starts a thread and is not the
                // first: startsThread true with first false gives true, and first true gives
                // false.
                CommentRow(row.comment, row.startsThread && !row.first, `$onReply$inlined`, `$onOpenAuthor$inlined`, composer, 0)
                composer.endReplaceGroup()
            } else {
                // Any row that is neither Item nor More closes its group and then throws.
                if (row !is Row.More) {
                    composer.startReplaceGroup(-1512308906)
                    composer.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
                composer.startReplaceGroup(-1512299527)
                val hidden = row.hidden
                val level = row.level
                composer.startReplaceGroup(-1512295609)
                // The click handler is remembered until the callback or the row changes.
                val invalid = composer.changed(`$onExpandThread$inlined`) or composer.changedInstance(row)
                var remembered = composer.rememberedValue()
                // Composer.Empty means nothing has been remembered yet, as on the first
                // composition.
                if (invalid || remembered === Composer.Empty) {
                    remembered = ExpandThreadAction(`$onExpandThread$inlined`, row)
                    composer.updateRememberedValue(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = remembered as () -> Unit
                composer.endReplaceGroup()
                // The hidden count, the level and the remembered click handler are passed on.
                MoreRepliesLink(hidden, level, onClick, composer, 0)
                composer.endReplaceGroup()
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
    
}
