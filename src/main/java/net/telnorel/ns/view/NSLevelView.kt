/*
 * Shows a five-image level indicator. The constructors inflate the layout and collect the five
 * images into ivlist. Setting level clamps it to 0..5 and dims each image whose index is at or
 * past the level to half opacity. For example, level 3 leaves images 0–2 opaque and dims 3 and 4.
 */
package net.telnorel.ns.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import net.telnorel.def.ns.R

class NSLevelView : LinearLayout {

    private lateinit var ivlist: List<ImageView>

    var level: Int = 0
    set(value) {
        field = value
        when {
            // The value is clamped after assignment, so 7 is stored and read back as 5, and -2 as
            // 0.
            field > 5 -> field = 5
            field < 0 -> field = 0
        }
        ivlist.forEachIndexed { index, view ->
            view.alpha = 1f
            if (index >= field) {
                view.alpha = 0.5f
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.view_ns_level, this)
        ivlist = arrayOfNulls<ImageView>(5).apply {
            this[0] = findViewById(R.id.iv_level1)
            this[1] = findViewById(R.id.iv_level2)
            this[2] = findViewById(R.id.iv_level3)
            this[3] = findViewById(R.id.iv_level4)
            this[4] = findViewById(R.id.iv_level5)
        }.requireNoNulls().asList()
    }

}
