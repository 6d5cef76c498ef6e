/*
 * Draws the top banner for authentication screens: a centered logo, a short tagline and a 3 dp
 * rule, all passed as content to HeaderSurface together with the palette's hero color. Colors come
 * from LocalDratenexColors, so the banner follows whichever palette the composition provides.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.R
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun AuthHeader() {
    // Reading the composition local here makes this header recompose whenever a different palette
    // is provided.
    val colors = LocalDratenexColors.current
    HeaderSurface(colors.hero) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 26.dp, end = 26.dp, top = 22.dp, bottom = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only the height is fixed at 132 dp, so the logo's width follows the drawable.
            Image(
                painter = painterResource(id = R.drawable.ic_logo_cat),
                contentDescription = stringResource(id = R.string.logo_content_description),
                modifier = Modifier.height(132.dp),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The tagline is a hard-coded literal, unlike the logo's content description, which
            // comes from string resources.
            Text(
                text = "«Хранитель твоих полок»",
                color = Accent.brown,
                style = nunito(FontWeight.Bold, 13f),
            )
        }
        // This rule is a sibling of the Column inside HeaderSurface's content, so whether it lands
        // below the column depends on how HeaderSurface arranges its children.
        Box(Modifier.fillMaxWidth().height(3.dp).background(colors.heroLine))
    }
}
