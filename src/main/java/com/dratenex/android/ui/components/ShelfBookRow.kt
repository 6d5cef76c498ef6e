/*
 * Renders one book as a rounded card row, with a fixed-size cover on the left and a text column on
 * the right that is exactly as tall as the cover. The column puts title and author at the top, and
 * a weighted spacer pushes either a progress bar with its labels or the genre down to the cover's
 * bottom edge. Colors come from the current theme composition local.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.Book
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** A horizontal book row — cover left, copy right. */
@Composable
fun ShelfBookRow(book: Book, onClick: (() -> Unit)? = null) {
  val colors = LocalDratenexColors.current
  // Shadow comes before clip so the shadow is drawn outside the rounded clip. Clickable is added
  // only for a non-null onClick and before padding, so the whole card, padding included, is the
  // tap target.
  Row(
    modifier =
      Modifier.fillMaxWidth()
        .shadow(2.dp, RoundedCornerShape(14.dp))
        .clip(RoundedCornerShape(14.dp))
        .background(colors.card)
        .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
        .padding(11.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.Top,
  ) {
    BookCover(book.coverUrl, Modifier.width(52.dp).height(76.dp), radiusDp = 7.dp)
    // Weight gives this column all the width left after the 52dp cover and 12dp gap. The 76dp
    // height matches the cover.
    Column(modifier = Modifier.weight(1f).height(76.dp)) {
      Text(
        book.title,
        style = DratenexType.cardTitle,
        color = colors.text,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
      )
      Text(
        book.author,
        style = DratenexType.author,
        color = colors.muted,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
      )
      // Takes up whatever height title and author leave unused, so the bottom content sits on the
      // cover's bottom edge.
      Spacer(Modifier.weight(1f))
      // Progress takes priority over genre. With no progress and a blank genre, the bottom stays
      // empty.
      if (book.showsProgress) {
        ProgressTrack(book.percent)
        Spacer(Modifier.height(4.dp))
        Row(
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.Top,
          modifier = Modifier.fillMaxWidth(),
        ) {
          // SpaceBetween places pages left and percent right, for example "120/300" and the book's
          // percent.
          Text("${book.read}/${book.pages}", style = DratenexType.progressLabel, color = colors.muted)
          Text("${book.percent}%", style = DratenexType.progressLabel, color = Accent.green)
        }
      } else if (book.genre.isNotBlank()) {
        Text(book.genre, style = nunito(FontWeight.SemiBold, 11f), color = colors.mutedSoft)
      }
    }
  }
}
