/*
 * Builds a screen in a Robolectric activity: a ResizeTextView title above a row of eight
 * CellViews. It gives the cells blocks, a lock and statuses, then runs layout and starts one
 * destroy animation. It prints each cell's state and renders the whole window into a PNG.
 */
package com.d6.blocks

import android.app.Activity
import android.graphics.*
import android.os.Looper
import android.widget.LinearLayout
import com.d6.blocks.view.CellView
import com.d6.blocks.view.CellView.Status.*
import com.d6.blocks.view.ResizeTextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The README's example: prints each cell's state and draws the screen to target/example.png. */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun show() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // -1 is MATCH_PARENT, so the title spans the screen width and is 120 pixels tall.
        screen.addView(ResizeTextView(activity).apply { text = "Blocks 1200"; setPadding(16, 16, 16, 16) }, -1, 120)
        val row = LinearLayout(activity)
        screen.addView(row, -1, 40)
        activity.setContentView(screen)
        val statuses = listOf(Empty, Empty, Empty, Allowed, Prohibited, Empty, Empty, Empty)
        // Width 0 with weight 1 makes the row split its width equally among the eight cells.
        val cells = statuses.map { CellView(activity).apply { row.addView(this, LinearLayout.LayoutParams(0, 40, 1f)); setStatus(it) } }
        for (i in listOf(0, 1, 2, 5, 6)) cells[i].setBlock(CellView.getRandomBlock())
        cells[5].setLock(true)
        // Runs pending main-looper work, including layout, so the decor view has a size before the
        // bitmap is created from it.
        shadowOf(Looper.getMainLooper()).idle()
        cells[6].destroy() // after layout, so the screen shows it as its animation begins
        cells.forEachIndexed { i, cell ->
            val block = cell.getBlock()?.let { activity.resources.getResourceEntryName(it) } ?: "empty"
            // The locked and destroyed labels come from the fixed indices 5 and 6, not from the
            // cells, so they must change along with the calls above.
            println("cell ${i + 1}: $block, ${statuses[i]}, ${if (i == 5) "locked" else "unlocked"}" + if (i == 6) ", destroyed" else "")
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        File("target/example.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote target/example.png")
    }
}
