/*
 * A square image cell that shows a block drawable or a lock image, on top of a background chosen
 * by its status. Every setter stores its value and then calls change. change rebuilds both the
 * image and the background from the three stored fields, so the order of setter calls does not
 * affect the final look. destroy empties the cell behind a two-stage spin-and-shrink animation.
 */
package com.d6.blocks.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.d6.blocks.R

class CellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    enum class Status {
        Prohibited, Allowed, Empty
    }

    /**
     * Holds a drawable resource id, and null means the cell is empty.
     */
    private var block: Int? = null
    private var status: Status
    /**
     * When this is true, change shows the lock image but leaves the stored block unchanged.
     */
    private var lock = false

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundResource(R.drawable.block_bg)
        status = Status.Empty
    }

    fun isEmpty() = block == null

    fun clear() {
        block = null
        change()
    }

    fun setBlock(block: Int) {
        this.block = block
        change()
    }

    fun getBlock(): Int? {
        return block
    }

    fun setStatus(status: Status) {
        this.status = status
        change()
    }

    fun setLock(lock: Boolean) {
        this.lock = lock
        change()
    }

    fun destroy() {
        block = null
        setImageResource(R.drawable.block_destroy)
        // The stages last 50 ms and then 100 ms, so the cell vanishes about 150 ms after the call.
        animate()
            .rotation(90f)
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(50)
            .withEndAction {
                animate()
                    .rotation(-90f)
                    .scaleX(0f)
                    .scaleY(0f)
                    .setDuration(100)
                    .withEndAction {
                        // Resetting the transform lets the cell show later blocks at normal size.
                        // Because block is already null, change then clears the destroy image.
                        rotation = 0f
                        scaleX = 1f
                        scaleY = 1f
                        change()
                    }
                    .start()
            }
            .start()

    }

    private fun change() {
        if (lock) {
            setImageResource(R.drawable.block_lock)
        } else {
            // A null block maps to resource 0, which clears the image.
            setImageResource(block ?: 0)
        }
        when (status) {
            Status.Prohibited -> setBackgroundResource(R.drawable.block_prohibited)
            Status.Allowed -> setBackgroundResource(R.drawable.block_allowed)
            else -> setBackgroundResource(R.drawable.block_bg)
        }
        invalidate()
    }

    companion object {

        val blocks = listOf(
            R.drawable.block_1,
            R.drawable.block_2,
            R.drawable.block_3,
            R.drawable.block_4,
            R.drawable.block_5,
            R.drawable.block_6,
            R.drawable.block_7,
        )

        /**
         * Picks one of the seven ids in blocks.
         */
        fun getRandomBlock(): Int {
            return blocks.random()
        }

    }

}
