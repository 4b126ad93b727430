/*
 * ViewPager whose height follows its tallest child instead of the parent's height spec.
 */
package net.telnorel.ns.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapViewPager constructor(context: Context, attr: AttributeSet) : ViewPager(context, attr) {

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var height = 0
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      // Each child is measured with an unspecified height so it reports its natural height. For
      // example, children of 120 and 300 pixels give 300, which becomes an EXACTLY 300 spec.
      child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
      val h = child.measuredHeight

      if (h > height) {
        height = h
      }
    }

    var heightSpec = heightMeasureSpec
    // With no children, or when every child measures 0, the original height spec is kept.
    if (height != 0) {
      heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
    }
    super.onMeasure(widthMeasureSpec, heightSpec)
  }

}
