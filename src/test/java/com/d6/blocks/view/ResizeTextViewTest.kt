/*
 * Tests ResizeTextView's text sizing and placement by laying it out with padding 10 and drawing
 * onto a Canvas subclass. The subclass records where drawText is called instead of painting. One
 * test recomputes the best size with Paint bounds, the other checks empty text, blank text and
 * zero room.
 */
package com.d6.blocks.view

import android.graphics.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ResizeTextViewTest {

    /**
     * Stays null until some draw reaches drawText, and JUnit builds a fresh instance per test.
     */
    private var drawnAt: PointF? = null

    /** Lays the view out with padding 10 and draws it, noting where its text is drawn. */
    private fun draw(text: String, width: Int, height: Int) = ResizeTextView(RuntimeEnvironment.getApplication()).apply {
        this.text = text
        setPadding(10, 10, 10, 10)
        layout(0, 0, width, height)
        draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawnAt = PointF(x, y)
            }
        })
    }

    @Test
    fun drawsTextAtTheLargestSizeThatFitsCentred() {
        for ((width, height) in listOf(2000 to 60, 600 to 1000)) {
            // Copies the paint so that resizing it in fits leaves the view untouched.
            val paint = Paint(draw("Score 120", width, height).paint)
            val size = paint.textSize
            fun fits(size: Float): Boolean {
                val bounds = Rect()
                paint.textSize = size
                paint.getTextBounds("Score 120", 0, 9, bounds)
                // The 20 is padding 10 on each side; 2000×60 is limited by its 40-pixel height and
                // 600×1000 by its 580-pixel width.
                return bounds.width() <= width - 20 && bounds.height() <= height - 20
            }
            // The chosen size must be the largest in whole-pixel steps: it fits, one pixel more
            // does not.
            assertTrue(fits(size) && !fits(size + 1))
            paint.textSize = size
            assertEquals(width / 2f, drawnAt!!.x, 0.01f)
            // Ascent is negative, so the baseline plus half of ascent plus descent is the text's
            // vertical middle.
            assertEquals(height / 2f, drawnAt!!.y + (paint.ascent() + paint.descent()) / 2, 0.01f)
        }
    }

    @Test
    fun drawsNothingWithEmptyTextOrNoRoom() {
        draw("", 400, 100)
        // Blank text must not spin the size search forever.
        assertFalse(thread(isDaemon = true) { draw(" ", 400, 100) }.apply { join(9000) }.isAlive)
        // Height 20 minus 20 of padding leaves zero room, and drawnAt staying null shows that none
        // of the three draws reached drawText.
        draw("Score 120", 400, 20)
        assertNull(drawnAt)
    }
}
