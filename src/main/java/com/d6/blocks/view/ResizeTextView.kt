package com.d6.blocks.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/*
to draw the text, we must calculate its size so that it fits in the current width and height
*/
class ResizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val textPaint: TextPaint
    private val bounds: Rect

    init {
        // Centre alignment makes x in drawText the horizontal middle of the text.
        paint.textAlign = Paint.Align.CENTER
        textPaint = paint
        bounds = Rect()
    }


    override fun onDraw(canvas: Canvas) {
        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom
        // Nothing is drawn until layout gives positive space.
        if (availableWidth > 0 && availableHeight > 0) {
            val s = text.toString()
            // empty text has empty bounds, so the size search would never end
            if (s.isEmpty()) return
            textPaint.color = currentTextColor
            // start from 100 and grow or shrink the size until the bounds just fit
            var size = 100f
            textPaint.textSize = size
            textPaint.getTextBounds(s, 0, s.length, bounds)
            // glyph-less text measures empty too
            if (bounds.isEmpty) return
            var w = bounds.width()
            var h = bounds.height()
            while (w < availableWidth && h < availableHeight) {
                size++
                textPaint.textSize = size
                textPaint.getTextBounds(s, 0, s.length, bounds)
                w = bounds.width()
                h = bounds.height()
            }
            // The grow loop stops once one side reaches its limit and may overshoot, so shrink
            // until both sides fit.
            while (w > availableWidth || h > availableHeight) {
                size--
                textPaint.textSize = size
                textPaint.getTextBounds(s, 0, s.length, bounds)
                w = bounds.width()
                h = bounds.height()
            }
            val x = availableWidth / 2f + paddingLeft
            // Ascent is negative, so this shifts the baseline to centre the glyphs vertically;
            // with ascent -80 and descent 20 the baseline sits 30 below the middle.
            val y = availableHeight / 2f + paddingTop - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(s, x, y, textPaint)
        }
    }

}
