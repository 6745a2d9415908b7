/*
 * Clips the image to a rounded rectangle the size of the view, rebuilt on every draw.
 */
package com.zaltavia.view.roundedImageView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView whose corners are cut round (8 dp). */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * 8 dp in pixels, e.g. 24 px at density 3.
     */
    private val radius = resources.displayMetrics.density * 8
    private val clip = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        // Rebuilt each draw so a resized view gets matching corners, reusing the same path and
        // rect rather than allocating new ones.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        canvas.save()
        // Only what super.onDraw paints is clipped; the background, drawn before onDraw, keeps
        // square corners, and restore stops the clip from reaching later drawing.
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
