/*
 * Shows a modal bottom sheet that asks the user to confirm removing a book from their shelf. It
 * stacks a trash icon, the caller's title, a fixed explanation, a caller-supplied note and two
 * buttons. Only the red button calls onConfirm. Cancel, a swipe down and a tap on the scrim all go
 * to onCancel. Apart from the sheet's own expansion state, the caller owns visibility and decides
 * what each outcome does.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.R
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** Confirm removing a book from the shelf. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RemoveConfirmSheet(
    title: String,
    note: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // This is the theme palette from the call site. The card, track, text, muted, hero, line and
    // mutedStrong colours all come from it, while the red and brown colours come from Accent.
    val c = LocalDratenexColors.current
    // skipPartiallyExpanded = true makes the sheet open straight to full height, so there is no
    // half-open position that could leave the buttons below the screen edge.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // onDismissRequest is onCancel, so swiping down or tapping the 50% black scrim counts as
    // pressing Cancel. The drag handle is a 38×4dp pill in the track colour instead of the default
    // one.
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = state,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = c.card,
        scrimColor = Color.Black.copy(alpha = 0.5f),
        dragHandle = {
            Box(
                modifier = Modifier
                    .padding(top = 18.dp, bottom = 16.dp)
                    .width(38.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(c.track)
            )
        },
    ) {
        // The horizontal padding is 36dp minus 16dp, which is 20dp on each side.
        // navigationBarsPadding keeps the bottom buttons above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 36.dp.minus(16.dp), end = 36.dp.minus(16.dp), bottom = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Icon disc — trash in red on red-soft.
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(CircleShape)
                    .background(Accent.redSoft),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so screen readers skip the icon and leave the
                // meaning to the title and buttons. ColorFilter.tint repaints the drawable in
                // Accent.red whatever its own colours are.
                Image(
                    painter = painterResource(R.drawable.ic_trash),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(Accent.red),
                )
            }

            // The caller's title sits centred 14dp under the 54dp icon disc. nunito takes the
            // weight, a size of 19 and a line height of 24.7sp.
            Text(
                text = title,
                style = nunito(FontWeight.ExtraBold, 19f, 24.7.sp),
                color = c.text,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 14.dp),
            )
            // This fixed Russian text says that progress, reading dates and the rating will be
            // deleted, but the book stays in the catalogue and can be added again. It does not
            // depend on any argument.
            Text(
                text = "Прогресс, даты чтения и оценка будут удалены. " +
                    "Книга останется в каталоге — её можно добавить снова.",
                style = nunito(FontWeight.Normal, 13f, 20.15.sp),
                color = c.muted,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp),
            )

            // The note fills a rounded panel. The padding before clip and background is an outer
            // 16dp gap. The padding after background is inner spacing, so the hero colour shows
            // around the text.
            Text(
                text = note,
                style = nunito(FontWeight.SemiBold, 12f, 17.4.sp),
                color = Accent.brownDeep,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(c.hero)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
            )

            // The two buttons stack with 9dp between them, confirm first. A height of 52dp with a
            // 26dp corner radius gives fully round ends. clip comes before clickable, so the
            // ripple stays inside the pill.
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 18.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Destructive confirm.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Accent.red)
                        .clickable(onClick = onConfirm),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Да, убрать с полки",
                        style = nunito(FontWeight.ExtraBold, 15.5f),
                        color = Color.White,
                    )
                }
                // The Cancel button has no fill, only a 1.5dp outline in the line colour drawn
                // with the same 26dp shape. It calls the same onCancel as dismissing the sheet.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .border(1.5.dp, c.line, RoundedCornerShape(26.dp))
                        .clickable(onClick = onCancel),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label uses the mutedStrong colour and a lighter weight than the confirm
                    // label, so it stands out less than the destructive action.
                    Text(
                        "Отмена",
                        style = nunito(FontWeight.Bold, 15f),
                        color = c.mutedStrong,
                    )
                }
            }
        }
    }
}
