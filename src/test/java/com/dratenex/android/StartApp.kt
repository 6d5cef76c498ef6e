/*
 * Captures the app's first screen rather than testing behaviour. Under Robolectric's native
 * graphics, on a 411×891 dp configuration, it waits for the "Войти" text. It then draws the
 * window's decor view into a bitmap, saves it as a PNG and prints every text found in the
 * semantics tree.
 */
package com.dratenex.android

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on these machines (`mvn -B test -Dtest=StartApp`): the back end's stand-in,
 * then MainActivity under Robolectric; the first screen goes to `target/start.png` and its texts
 * to the output. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    private val server = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Walks the unmerged tree depth first, each parent before its children. A node adds its joined
     * Text and any non-empty editable text, so a filled field can add two lines.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() },
        ) + node.children.flatMap(::texts)

    @Test
    fun start() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Войти").fetchSemanticsNodes().isNotEmpty() }
        val file = File("target/start.png")
        compose.activityRule.scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's current size.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The quality value is ignored for PNG, which is lossless.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Dratenex started against ${server.baseUrl}; the screen is in ${file.path}:")
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
    }
}
