package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Shared Compose primitives built on the `com.dratenex.android.ui.theme`
 * colors, accents and type styles.
 */

/**
 * Header surface that paints edge-to-edge behind the status bar: full width,
 * [background] color, top safe-drawing inset padding, and [content] stacked in
 * a top/start-aligned column.
 */
@Composable
fun HeaderSurface(
    background: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(background)
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

/**
 * Pads content clear of the bottom safe-drawing inset (e.g. the gesture
 * navigation bar).
 */
@Composable
fun Modifier.bottomInsetPadding(): Modifier =
    windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom))

/**
 * Solid `placeholder` rounded rectangle shown for a cover without an image, or
 * while an image is loading or has failed (see [BookCover]). `radiusDp`
 * defaults to 7.dp.
 */
@Composable
fun CoverPlaceholder(
    modifier: Modifier = Modifier,
    radiusDp: Dp = 7.dp,
) {
    val colors = LocalDratenexColors.current
    Box(
        modifier =
            modifier
                .clip(RoundedCornerShape(radiusDp))
                .background(colors.placeholder),
    )
}

/**
 * Book cover loaded with Coil on the `placeholder` background. A null [url]
 * renders only the [CoverPlaceholder]; while loading or on error the
 * placeholder fills the image's bounds via `matchParentSize()`.
 */
@Composable
fun BookCover(
    url: String?,
    modifier: Modifier = Modifier,
    radiusDp: Dp = 7.dp,
) {
    // With no URL, nothing is requested and only the placeholder is drawn, in the same size and
    // radius.
    if (url == null) {
        CoverPlaceholder(modifier, radiusDp)
        return
    }
    val colors = LocalDratenexColors.current
    SubcomposeAsyncImage(
        model = url,
        contentDescription = null,
        modifier =
            modifier
                .clip(RoundedCornerShape(radiusDp))
                .background(colors.placeholder),
        loading = { CoverPlaceholder(Modifier.matchParentSize(), radiusDp) },
        error = { CoverPlaceholder(Modifier.matchParentSize(), radiusDp) },
        contentScale = ContentScale.Crop,
    )
}

/**
 * Capsule progress bar: [progress] is a percent, clamped to 0..100, filled in
 * [color] over the shared `track` color. Height defaults to 6.dp with a
 * half-height corner radius.
 */
@Composable
fun ProgressTrack(
    progress: Int,
    modifier: Modifier = Modifier,
    heightDp: Dp = 6.dp,
    color: Color = Accent.green,
) {
    val colors = LocalDratenexColors.current
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(heightDp)
                .clip(RoundedCornerShape(heightDp / 2))
                .background(colors.track),
    ) {
        // Clamping keeps fillMaxWidth inside 0..1, so out-of-range input can neither overflow the
        // track nor go negative. For example, 150 gives 1.0, -5 gives 0.0 and 37 gives 0.37 of the
        // track width.
        val fraction = progress.coerceIn(0, 100) / 100f
        // At zero progress the inner fill box is left out entirely, so only the track colour
        // shows.
        if (fraction > 0f) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(fraction)
                        .fillMaxHeight()
                        .background(color),
            )
        }
    }
}

/**
 * Clickable capsule chip: `chipActive` style on [activeColor] with white text
 * when [selected], otherwise `chip` style on `chipBackground` with `chipText`.
 */
@Composable
fun DratenexChip(
    label: String,
    selected: Boolean,
    activeColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(horizontal = 13.dp, vertical = 6.dp),
) {
    val colors = LocalDratenexColors.current
    Text(
        text = label,
        modifier =
            modifier
                .clip(RoundedCornerShape(15.dp))
                .background(if (selected) activeColor else colors.chipBackground)
                .clickable(onClick = onClick)
                .padding(values),
        style = if (selected) DratenexType.chipActive else DratenexType.chip,
        color = if (selected) Color.White else colors.chipText,
    )
}

/**
 * Styled single-line `BasicTextField` in a clipped, filled shell of the given
 * [height] and [shape], with optional leading/trailing slots and a
 * [placeholder] shown while [value] is empty.
 *
 * A null [borderColor] adds no border at all. [password] masks the input.
 * The typed text is painted in `text` color and the cursor in `orange`.
 */
@Composable
fun DratenexTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    height: Dp = 50.dp,
    shape: Shape = RoundedCornerShape(height / 2),
    background: Color = LocalDratenexColors.current.field,
    // Null means no `Modifier.border` is added.
    borderColor: Color? = LocalDratenexColors.current.line,
    textStyle: TextStyle = DratenexType.fieldValue,
    keyboardType: KeyboardType = KeyboardType.Text,
    password: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    val colors = LocalDratenexColors.current
    // Clip before the background so the fill follows [shape].
    val base =
        modifier
            .fillMaxWidth()
            .height(height)
            .clip(shape)
            .background(background)
    val borderModifier =
        if (borderColor != null) {
            // The border is drawn after the clip in the same shape, so its 1.5.dp stroke follows
            // the rounded outline instead of a square edge.
            Modifier.border(1.5.dp, borderColor, shape)
        } else {
            Modifier
        }
    val visualTransformation =
        if (password) PasswordVisualTransformation() else VisualTransformation.None

    // The placeholder is drawn on top of the empty field in the same box.
    Box(
        modifier = base.then(borderModifier).padding(horizontal = 18.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each icon slot is optional. When one is absent, the text box's weight(1f) takes up
            // the freed width.
            leadingIcon?.invoke()
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart,
            ) {
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.merge(textStyle.copy(color = colors.text)),
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Done),
                    singleLine = true,
                    visualTransformation = visualTransformation,
                    cursorBrush = SolidColor(Accent.orange),
                )
                // The placeholder is the later child, so it draws over the empty text field in the
                // same box. It disappears as soon as one character is typed, even if the field is
                // masked.
                if (value.isEmpty()) {
                    Text(placeholder, style = textStyle, color = colors.mutedSoft)
                }
            }
            trailingIcon?.invoke()
        }
    }
}

/**
 * Muted form-field caption (`DratenexType.label`, `mutedStrong`) with [top]
 * padding above and a fixed 6.dp below.
 */
@Composable
fun FieldLabel(
    text: String,
    top: Dp,
) {
    val colors = LocalDratenexColors.current
    Text(
        text = text,
        modifier = Modifier.padding(top = top, bottom = 6.dp),
        style = DratenexType.label,
        color = colors.mutedStrong,
    )
}

/**
 * 44.dp x 26.dp capsule switch with a 20.dp white thumb at the end when
 * [checked] and at the start otherwise. A null [onClick] leaves it
 * non-clickable.
 */
@Composable
fun DratenexSwitch(
    checked: Boolean,
    onClick: (() -> Unit)? = null,
) {
    val colors = LocalDratenexColors.current
    val track =
        Modifier
            .width(44.dp)
            .height(26.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(if (checked) Accent.green else colors.toggleTrackOff)
    // Clickable is applied after the clip, so the touch ripple stays inside the capsule. It is
    // applied before the padding, so the whole 44.dp track responds to taps.
    val interactive = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    // The 3.dp inset leaves the 20.dp thumb centred within the 26.dp height, with 3.dp on each
    // side. This matches the 3.dp gap at the ends.
    Box(
        modifier = track.then(interactive).padding(horizontal = 3.dp),
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Box(
            modifier =
                Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color.White),
        )
    }
}

/**
 * Inline `red` validation line ([DratenexType.captionSmall]), or nothing when
 * [text] is null.
 */
@Composable
fun FieldError(text: String?) {
    text?.let {
        Text(
            text = it,
            modifier = Modifier.padding(top = 6.dp),
            style = DratenexType.captionSmall,
            color = Accent.red,
        )
    }
}

/**
 * Checkbox visual: a rounded square of [size], bordered and transparent when
 * unchecked, solid `orange` with a bold white check glyph when checked. It
 * handles no clicks itself. [size] defaults to 20.dp.
 */
@Composable
fun DratenexCheckbox(
    checked: Boolean,
    size: Dp = 20.dp,
) {
    val colors = LocalDratenexColors.current
    // The corner radius is 30% of the side, so the shape keeps its proportions at any size. At
    // 20.dp that is a 6.dp radius.
    val corner = size * 0.3f
    val shape = RoundedCornerShape(corner)
    val borderModifier =
        if (checked) Modifier else Modifier.border(1.5.dp, colors.toggleTrackOff, shape)
    Box(
        modifier =
            Modifier
                .size(size)
                .clip(shape)
                .background(if (checked) Accent.orange else Color.Transparent)
                .then(borderModifier),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            // The glyph size follows the box size, so the check scales with the box. At the
            // default 20.dp it is set at 12.
            Text("✓", style = nunito(FontWeight.Bold, size.value * 0.6f), color = Color.White)
        }
    }
}
