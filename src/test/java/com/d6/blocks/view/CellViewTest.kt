/*
 * Robolectric tests of CellView. They read back the drawable and background a cell shows after
 * block, lock, clear and status calls. They follow a destroy animation frame by frame, and they
 * sample getRandomBlock. Drawables are compared through the resource id Robolectric recorded when
 * each was loaded.
 */
package com.d6.blocks.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Looper
import com.d6.blocks.R.drawable.*
import com.d6.blocks.view.CellView.Status.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CellViewTest {

    /**
     * Yields null when there is no drawable, so assertNull and id comparisons both work.
     */
    private fun id(drawable: Drawable?) = drawable?.let { shadowOf(it).createdFromResId }

    @Test
    fun showsBlockLockAndStatus() {
        val cell = CellView(RuntimeEnvironment.getApplication())
        cell.setBlock(block_3)
        assertFalse(cell.isEmpty())
        assertEquals(block_3, cell.getBlock())
        assertEquals(block_3, id(cell.drawable))
        cell.setLock(true)
        // While the cell is locked it shows the lock image even after a new block is set, and that
        // block reappears on unlock.
        cell.setBlock(block_4)
        assertEquals(block_lock, id(cell.drawable))
        cell.setLock(false)
        assertEquals(block_4, id(cell.drawable))
        cell.clear()
        assertTrue(cell.isEmpty())
        assertNull(cell.drawable)
        for ((status, background) in listOf(Allowed to block_allowed, Prohibited to block_prohibited, Empty to block_bg)) {
            cell.setStatus(status)
            assertEquals(background, id(cell.background))
        }
    }

    @Test
    fun destroyEmptiesAtOnceThenSpinsShrinksAndResets() {
        // Unlike the first test, the cell sits in an activity's content view while its animation
        // runs.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cell = CellView(activity)
        activity.setContentView(cell)
        // The first pass leaves the cell empty throughout. The second sets block_5 once shrinking
        // has begun, checking that the end-of-animation reset keeps a block set meanwhile.
        for (blockDuringAnimation in listOf(null, block_5)) {
            cell.setBlock(block_2)
            var spun = false
            var shrunk = false
            // Watches every animation frame, noting whether rotation ever left 0 and whether the
            // scale dropped below 1.
            cell.animate().setUpdateListener {
                spun = spun || cell.rotation != 0f
                shrunk = shrunk || cell.scaleX < 1f
                if (shrunk) blockDuringAnimation?.let { cell.setBlock(it) }
            }
            cell.destroy()
            assertTrue(cell.isEmpty())
            // Right after destroy, the cell already reports empty yet still shows the destroy
            // image.
            assertEquals(block_destroy, id(cell.drawable))
            // Advances the main looper's clock by one second, which the test expects to cover the
            // whole animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(spun && shrunk)
            // Rotation and both scales are back to identity once the animation ends.
            assertEquals(listOf(0f, 1f, 1f), listOf(cell.rotation, cell.scaleX, cell.scaleY))
            assertEquals(blockDuringAnimation, cell.getBlock())
            assertEquals(blockDuringAnimation, id(cell.drawable))
        }
    }

    @Test
    fun randomBlockIsOneOfTheSevenBlocks() {
        val names = List(200) { RuntimeEnvironment.getApplication().resources.getResourceEntryName(CellView.getRandomBlock()) }
        // All 200 draws must be block_1 to block_7 and include at least two distinct names, so a
        // constant result fails.
        assertTrue(names.all { it.matches(Regex("block_[1-7]")) } && names.toSet().size > 1)
    }
}
