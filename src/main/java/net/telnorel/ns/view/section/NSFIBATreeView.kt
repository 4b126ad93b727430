/*
 * Draws a seven-box knockout bracket on one canvas: four first-round boxes A–D near the corners,
 * semifinal boxes AB and CD between them and a FINAL box in the middle. Each box's content is a
 * View from FIBATreeAdapter, measured, laid out and painted into a rectangle computed from
 * fractions of the view size. Rectangles are computed lazily in onDraw, cached in groupRects and
 * dropped in onSizeChanged. onTouchEvent hit-tests against that cache, so taps only register after
 * a draw at the current size. Connector lines from A–D to their semifinal turn gold where
 * getWinTeam reports a winner and stay gray otherwise.
 */
package net.telnorel.ns.view.section

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.FIBATreeAdapter
import net.telnorel.ns.entity.FIBA_GROUP
import net.telnorel.ns.entity.WIN_TEAM

class NSFIBATreeView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * One shared paint that each drawing step mutates, so every line is preceded by a
     * setupNormalPaint or setupWinnerPaint call that sets its color and width.
     */
    private val paint: Paint by lazy {
        Paint()
    }
    var adapter: FIBATreeAdapter? = null
    /**
     * Box rectangles per group, filled during onDraw and cleared whenever the size changes.
     */
    private val groupRects = HashMap<FIBA_GROUP, RectF>()
    /**
     * Set in onSizeChanged; every layout fraction below is taken of these two values.
     */
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f
    /**
     * Draws the connector from a top-row box to its semifinal box. Two legs drop offsetY from the
     * box bottom, inset offsetX from each side, and meet at the box center. A stem then runs down
     * to 0.3 of the height and across to the near edge of the semifinal box. For A at 1000×2000,
     * the legs sit at x 100 and 380 from y 360 to 420 and meet at x 240. The stem runs to y 600,
     * then across to x 310, which is AB's left edge at AB's vertical center.
     */
    private fun drawUpperBracket(canvas: android.graphics.Canvas, rect: RectF, offsetX: Float, offsetY: Float,
                                 paint: Paint, winTeam: WIN_TEAM, isAStyle: Boolean) {
        val topI = rect.left + offsetX
        val topII = rect.right - offsetX
        val top = rect.bottom
        val bottom = rect.bottom + offsetY
        val midX = rect.centerX()
        // isAStyle picks the left edge of a centered box of this width (A side) or its right edge
        // (B side); this lands on AB or CD because those boxes share the 0.38 width.
        val endX = if (isAStyle) viewWidth * 0.5f - rect.width() / 2 else viewWidth * 0.5f + rect.width() / 2
        val endY = viewHeight * 0.3f
        // The left leg is gold only for a LEFT win and the right leg only for a RIGHT win; the
        // shared stem is gold for either.
        if (winTeam == WIN_TEAM.LEFT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(topI, top, topI, bottom, paint)
        canvas.drawLine(topI, bottom, midX, bottom, paint)
        if (winTeam == WIN_TEAM.RIGHT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(topII, top, topII, bottom, paint)
        canvas.drawLine(topII, bottom, midX, bottom, paint)
        if (winTeam != WIN_TEAM.NONE) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(midX, bottom, midX, endY, paint)
        canvas.drawLine(midX, endY, endX, endY, paint)
    }

    /**
     * Mirror of drawUpperBracket for the bottom row: the legs rise offsetY above the box top, and
     * the stem climbs to 0.66 of the height, which is CD's vertical center, before turning toward
     * CD's near edge.
     */
    private fun drawLowerBracket(canvas: android.graphics.Canvas, rect: RectF, offsetX: Float, offsetY: Float,
                                 paint: Paint, winTeam: WIN_TEAM, isAStyle: Boolean) {
        val topI = rect.left + offsetX
        val topII = rect.right - offsetX
        val top = rect.top
        val bottom = rect.top - offsetY
        val midX = rect.centerX()
        val endX = if (isAStyle) viewWidth * 0.5f - rect.width() / 2 else viewWidth * 0.5f + rect.width() / 2
        val endY = viewHeight * 0.66f
        if (winTeam == WIN_TEAM.LEFT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(topI, top, topI, bottom, paint)
        canvas.drawLine(topI, bottom, midX, bottom, paint)
        if (winTeam == WIN_TEAM.RIGHT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(topII, top, topII, bottom, paint)
        canvas.drawLine(topII, bottom, midX, bottom, paint)
        if (winTeam != WIN_TEAM.NONE) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(midX, bottom, midX, endY, paint)
        canvas.drawLine(midX, endY, endX, endY, paint)
    }

    /**
     * Gray 3px stroke for paths without a winner.
     */
    private fun setupNormalPaint(paint: Paint) {
        paint.color = context.getColor(R.color.fiba_tree_line_gray)
        paint.strokeWidth = 3f
    }

    /**
     * Gold 6px stroke for paths a winner took.
     */
    private fun setupWinnerPaint(paint: Paint) {
        paint.color = context.getColor(R.color.fiba_tree_line_gold)
        paint.strokeWidth = 6f
    }

    override fun onDraw(canvas: android.graphics.Canvas?) {
        super.onDraw(canvas)
        val adapter = this.adapter
        if (adapter != null && canvas != null) {
            // Each draw hands the adapter a callback that invalidates this view, so calling it
            // repaints the tree.
            adapter.callback = {
                invalidate()
            }
            // Leg inset and drop are 5% of the width and 3% of the height, which gives 50 and 60
            // at 1000×2000.
            val deltaX = viewWidth * 0.05f
            val deltaY = viewHeight * 0.03f
            // For each group, takes the cached rectangle or computes and stores it, then paints
            // the adapter's box view into it. A–D also get a caption and the bracket to their
            // semifinal.
            FIBA_GROUP.values().forEach { group: FIBA_GROUP ->
                val rect = groupRects[group] ?: computeGroupRect(viewWidth, viewHeight, group).apply {
                    groupRects[group] = this
                }
                drawChildView(canvas, adapter.getView(group), rect)
                when (group) {
                    FIBA_GROUP.A,
                    FIBA_GROUP.B,
                    FIBA_GROUP.C,
                    FIBA_GROUP.D -> {
                        // Only first-round boxes get a caption; computeTextRect has no placement
                        // for the other groups.
                        drawChildView(canvas, adapter.getTextView(group), computeTextRect(viewWidth, viewHeight, group))
                    }
                    else -> {}
                }
                when (group) {
                    FIBA_GROUP.A,
                    FIBA_GROUP.B -> {
                        drawUpperBracket(canvas, rect, deltaX, deltaY, paint, adapter.getWinTeam(group), group == FIBA_GROUP.A)
                    }
                    FIBA_GROUP.C,
                    FIBA_GROUP.D -> {
                        drawLowerBracket(canvas, rect, deltaX, deltaY, paint, adapter.getWinTeam(group), group == FIBA_GROUP.C)
                    }
                    else -> {}
                }
            }
            // Two fixed gray stubs link the semifinals to the final. The span from 0.36 to 0.395
            // of the height runs from AB's bottom to FINAL's top, and 0.565 to 0.6 runs from
            // FINAL's bottom to CD's top.
            val midX = viewWidth * 0.5f
            val endYI = viewHeight * 0.36f
            val endYII = viewHeight * 0.395f
            val topYIII = viewHeight * 0.565f
            val bottomYIIII = viewHeight * 0.6f
            setupNormalPaint(paint)
            canvas.drawLine(midX, endYI, midX, endYII, paint)
            canvas.drawLine(midX, topYIII, midX, bottomYIIII, paint)
        }
    }

    /**
     * Returns true for every event so the view keeps receiving the gesture through ACTION_UP. On
     * release, each cached rectangle that contains the point reports its group to the adapter.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                FIBA_GROUP.values().forEach { group ->
                    groupRects[group]?.let {
                        if (it.contains(event.x, event.y)) {
                            adapter?.onMatchClicked(group)
                        }
                    }
                }
            }
        }
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
        // Rectangles depend on the size, so they are rebuilt on the next draw.
        groupRects.clear()
    }

    /**
     * Places a box by fractions of the view. Every group except FINAL is 0.38 wide and 0.12 tall;
     * FINAL is 0.53 × 0.17. Columns sit at 0.24, 0.5 and 0.76, and rows at 0.12, 0.30, 0.48, 0.66
     * and 0.84. At 1000×2000, A gives (50, 120, 430, 360) and FINAL gives (235, 790, 765, 1130).
     */
    private fun computeGroupRect(width: Float, height: Float, group: FIBA_GROUP): RectF {
        val halfWidth = width * when (group) {
            FIBA_GROUP.FINAL ->
                0.53f
            else ->
                0.38f
        } / 2
        val halfHeight = height * when (group) {
            FIBA_GROUP.FINAL ->
                0.17f
            else ->
                0.12f
        } / 2
        // This when has no else branch, so its cases cover every group.
        val centerX = width * when (group) {
            FIBA_GROUP.A,
            FIBA_GROUP.C ->
                0.24f
            FIBA_GROUP.FINAL,
            FIBA_GROUP.AB,
            FIBA_GROUP.CD ->
                0.5f
            FIBA_GROUP.B,
            FIBA_GROUP.D ->
                0.76f
        }
        val centerY = height * when (group) {
            FIBA_GROUP.A,
            FIBA_GROUP.B ->
                0.12f
            FIBA_GROUP.AB ->
                0.30f
            FIBA_GROUP.FINAL ->
                0.48f
            FIBA_GROUP.CD ->
                0.66f
            FIBA_GROUP.C,
            FIBA_GROUP.D ->
                0.84f
        }
        return RectF(
                centerX - halfWidth,
                centerY - halfHeight,
                centerX + halfWidth,
                centerY + halfHeight
        )
    }

    /**
     * Builds a caption strip as wide as a first-round box and 0.046 of the height tall, placed so
     * it touches the box. The gap of half its height plus 0.06 of the height puts its bottom edge
     * on the top of A or B, or its top edge on the bottom of C or D. At 1000×2000 the A caption is
     * (50, 28, 430, 120), whose bottom meets A's top at 120. Other groups fall back to a center at
     * 0, 0.
     */
    private fun computeTextRect(width: Float, height: Float, group: FIBA_GROUP): RectF {
        val halfWidth = width * 0.38f / 2
        val halfHeight = height * 0.046f / 2
        val centerX = when (group) {
            FIBA_GROUP.A,
            FIBA_GROUP.C ->
                width * 0.24f
            FIBA_GROUP.B,
            FIBA_GROUP.D ->
                width * 0.76f
            else -> 0f
        }
        val gap = halfHeight + height * 0.06f
        val centerY = when (group) {
            FIBA_GROUP.A,
            FIBA_GROUP.B ->
                height * 0.12f - gap
            FIBA_GROUP.C,
            FIBA_GROUP.D ->
                height * 0.84f + gap
            else -> 0f
        }
        return RectF(
                centerX - halfWidth,
                centerY - halfHeight,
                centerX + halfWidth,
                centerY + halfHeight
        )
    }

    /**
     * Forces the child to exactly the rectangle's size and lays it out there. It then translates
     * the canvas to the rectangle's corner, because View.draw paints in the view's own
     * coordinates. save and restore keep that shift from affecting later drawing.
     */
    private fun drawChildView(canvas: android.graphics.Canvas, view: View, rect: RectF) {
        view.measure(MeasureSpec.makeMeasureSpec(rect.width().toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rect.height().toInt(), MeasureSpec.EXACTLY))
        view.layout(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        canvas.save()
        canvas.translate(rect.left, rect.top)
        view.draw(canvas)
        canvas.restore()
    }
}
