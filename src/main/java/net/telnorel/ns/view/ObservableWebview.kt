/*
 * A WebView that forwards each scroll change, after the WebView's own handling, to one registered
 * ScrollListener with the new and old horizontal and vertical offsets.
 */
package net.telnorel.ns.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ObservableWebview : WebView {

    interface ScrollListener {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Read on every scroll change, so it has to be assigned before the view first scrolls.
     */
    private lateinit var webViewScrollListener: ScrollListener

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        webViewScrollListener.onScroll(l, t, oldl, oldt)
    }

    /**
     * A later call replaces the earlier listener; only one is kept.
     */
    fun setWebViewScrollListener(listener: ScrollListener) {
        this.webViewScrollListener = listener
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
