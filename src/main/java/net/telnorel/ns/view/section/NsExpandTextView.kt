/*
 * Shows a string either cut to maxLineCount lines and ending in an ellipsis with a tappable expand
 * label, or in full followed by a tappable collapse label. Text arrives through setContent, which
 * stores the raw string and the expanded state. onMeasure then lays the string out with a
 * StaticLayout at the measured width and replaces the displayed text with a SpannableString.
 * Tapping a label flips expanded and calls requestLayout, so onMeasure runs again and rebuilds the
 * spans. Every constructor sets LinkMovementMethod, which is what delivers taps to the
 * ClickableSpans.
 */
package net.telnorel.ns.view.section

import android.content.Context
import android.graphics.Rect
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import net.telnorel.def.ns.R

/**
 * Textview with expand/ collapse text, when text longer than [maxLineCount]
 */
class NsExpandTextView : TextView {


    private val ellipsis: String = "..."
    /**
     * Appended to expandText and drawn in the transparent colour, so it sits at the end of the
     * clickable range without being visible.
     */
    private val marker: String = "x"
    private val transparentColor: Int = context.getColor(R.color.forum_transparent)

    private var expanded: Boolean = false
    /**
     * Holds the raw content from setContent. The displayed text is rebuilt from this string on
     * every measure, so text set by other means is replaced on the next layout.
     */
    private var text: String = ""

    /**
     * Both the initial value and the setter append marker, so the last character of expandText is
     * always the hidden mark.
     */
    var expandText: String = context.getString(R.string.forum_expand) + marker
        set(value) {
            field = value + marker
        }

    var collapseText: String = context.getString(R.string.forum_collapse)

    /**
     * Must be at least 1, because the collapsed branch reads line maxLineCount - 1 of the layout.
     */
    var maxLineCount: Int = 3
    var expandTextColor: Int = context.getColor(R.color.forum_expand_textview)
    var collapseTextColor: Int = context.getColor(R.color.forum_expand_textview)

    constructor(context: Context?) : super(context) {
        initMovement()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initMovement()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initMovement()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(text.isEmpty()) {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }

        // buildLayout depends on the width from super.onMeasure, so this call must come after it.
        val measureLayout = buildLayout(text)
        val lineCount = measureLayout.lineCount

        if (lineCount > maxLineCount) {
            if (expanded) {
                setText(text)
                val formattedText = text + ellipsis + collapseText

                val spannableText = SpannableString(formattedText)

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        expanded = !expanded
                        requestLayout()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }

                // The span starts collapseText.length characters before the end, so it covers only
                // the label.
                spannableText.setSpan(clickableSpan, formattedText.length - collapseText.length, formattedText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableText.setSpan(
                        ForegroundColorSpan(collapseTextColor),
                        formattedText.length - collapseText.length,
                        formattedText.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE)

                setText(spannableText)
                setMeasuredDimension(measuredWidth, measuredHeight)
            } else {
                // Take the last visible line and trim it until it fits on one line
                // together with the ellipsis and the expand text.
                val maxLineIndex = maxLineCount - 1
                val startIndex = measureLayout.getLineStart(maxLineIndex)
                val endIndex = measureLayout.getLineEnd(maxLineIndex)
                val substring = text.substring(startIndex, endIndex)
                var layout: Layout
                var textWithMark: String = substring
                // Drops one character per pass until the prefix, the ellipsis and the expand label
                // fit on one line, or until the prefix is empty. The drop happens after each
                // check, and formattedText drops one more character, so if "abcdef" fits, the
                // final line keeps "abcd".
                do {
                    layout = buildLayout("$textWithMark$ellipsis$expandText")
                    textWithMark = textWithMark.dropLast(1)
                } while (layout.lineCount > 1 && textWithMark.isNotEmpty())
                val formattedText = text.substring(0, startIndex) + textWithMark.dropLast(1) +
                        ellipsis + expandText

                val spannableText = SpannableString(formattedText)

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        expanded = !expanded
                        requestLayout()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }
                spannableText.setSpan(clickableSpan,
                                      formattedText.length - expandText.length, formattedText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableText.setSpan(
                        ForegroundColorSpan(expandTextColor),
                        formattedText.length - expandText.length,
                        formattedText.length - 1, // Not to highlight the mark.
                        SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableText.setSpan(
                        ForegroundColorSpan(transparentColor),
                        formattedText.length - 1, // Hide the mark.
                        formattedText.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE)

                setText(spannableText)

                // Adjust the height to the maxLines
                var totalHeight = 0
                // Sums the heights of the first maxLineCount lines, adds ten percent, then adds
                // vertical padding. For example, three 40px lines with 16px of padding give 16 +
                // 132 = 148.
                for (i in 0 until maxLineCount) {
                    val bounds = Rect()
                    measureLayout.getLineBounds(i, bounds)
                    totalHeight += bounds.height()
                }
                totalHeight = (paddingTop + paddingBottom + totalHeight * 1.1).toInt()
                setMeasuredDimension(measuredWidth, totalHeight)
            }
        } else {
            // Text that fits within maxLineCount lines is shown as is, without any label.
            setText(text)
        }
    }

    /**
     * Stores the text and state before calling setText, so the measure pass that setText triggers
     * sees the new values.
     */
    fun setContent(text: String, newExpanded: Boolean) {
        this.text = text
        this.expanded = newExpanded
        setText(text)
    }

    private fun initMovement() {
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Uses the view's paint, line spacing and content width so that line breaks match what the
     * TextView draws; includepad is false.
     */
    private fun buildLayout(text: String): Layout {
        return StaticLayout(
                           text,
                           paint,
                           measuredWidth - paddingLeft - paddingRight,
                           Layout.Alignment.ALIGN_NORMAL,
                           lineSpacingMultiplier,
                           lineSpacingExtra, false)
    }
}
