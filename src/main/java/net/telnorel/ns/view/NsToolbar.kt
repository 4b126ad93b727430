/*
 * A ConstraintLayout toolbar built from its own layout, with a title text, a navigation slot and
 * an ActionMenuView. A hidden Toolbar subclass, toolbarDelegate, is added as a child, so code that
 * expects a standard Toolbar can be given one. Its menu, title, menu inflation and navigation
 * listener calls are redirected to this view's widgets. navigationMode chooses what the navigation
 * slot shows, and setting customNavigationView switches the mode. The init block inflates the
 * layout before it reads the mode and title attributes, because both setters look up child views.
 */
package net.telnorel.ns.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import net.telnorel.def.ns.R
import net.telnorel.api.R as NsR

class NsToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Adapts a Toolbar menu listener to the ActionMenuView listener type; with no listener, a
     * click reports unhandled (false).
     */
    private class MenuItemClickWrapper(private val listener: Toolbar.OnMenuItemClickListener?) : ActionMenuView.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            return listener?.onMenuItemClick(item) ?: false
        }

    }

    private var navigationClickListener: View.OnClickListener? = null

    fun inflateActionMenu(resId: Int) {
        MenuInflater(context).inflate(resId, findViewById<ActionMenuView>(NsR.id.actionMenuView).menu)
    }

    /**
     * Created lazily but forced in init, where it is hidden and added as a child. Its overrides
     * call findViewById on this view, so they work only after the layout is inflated.
     */
    val toolbarDelegate: Toolbar by lazy {
        object : Toolbar(context) {
            override fun getMenu(): Menu {
                return this@NsToolbar.findViewById<ActionMenuView>(NsR.id.actionMenuView).menu
            }

            override fun setOnMenuItemClickListener(listener: OnMenuItemClickListener?) {
                this@NsToolbar.findViewById<ActionMenuView>(NsR.id.actionMenuView).setOnMenuItemClickListener(MenuItemClickWrapper(listener))
            }

            override fun getTitle(): CharSequence? {
                return this@NsToolbar.title
            }

            override fun setTitle(title: CharSequence?) {
                this@NsToolbar.title = title
            }

            override fun inflateMenu(resId: Int) {
                this@NsToolbar.inflateActionMenu(resId)
            }

            override fun setNavigationOnClickListener(listener: OnClickListener?) {
                // Sets the listener on both the hidden delegate and the visible navigation frame.
                // This path does not update navigationClickListener, so
                // getOnNavigationClickListener won't return it.
                super.setNavigationOnClickListener(listener)
                this@NsToolbar.findViewById<FrameLayout>(NsR.id.vgNav).setOnClickListener(listener)
            }
        }
    }

    /**
     * Stored on this view, not on the delegate; the delegate's getTitle reads it back from here.
     */
    var title: CharSequence? = null
    set(value) {
        field = value
        findViewById<TextView>(NsR.id.tvTitle).text = field
    }

    /**
     * The value is checked each time it is set. NONE hides the navigation frame, and BACK and
     * CLOSE show it with the matching icon. CUSTOM only makes customNavigationView visible, and
     * any other number throws IllegalArgumentException.
     */
    var navigationMode = MODE_NONE
        set(value) {
            field = value
            when (field) {
                MODE_NONE -> {
                    findViewById<FrameLayout>(NsR.id.vgNav).visibility = View.GONE
                }
                MODE_BACK -> {
                    findViewById<FrameLayout>(NsR.id.vgNav).visibility = View.VISIBLE
                    findViewById<ImageView>(NsR.id.ivNavigation).setImageDrawable(resources.getDrawable(R.drawable.ic_back_arrow, context.theme))
                }
                MODE_CLOSE -> {
                    findViewById<FrameLayout>(NsR.id.vgNav).visibility = View.VISIBLE
                    findViewById<ImageView>(NsR.id.ivNavigation).setImageDrawable(resources.getDrawable(R.drawable.ic_close, context.theme))
                }
                MODE_CUSTOM -> {
                    customNavigationView?.visibility = View.VISIBLE
                }
                else -> {
                    throw IllegalArgumentException("incorrect mode: $field")
                }
            }
        }

    var customNavigationView: View? = null
        set(value) {
            // Setting the same view again does nothing; null switches to MODE_NONE and a view
            // switches to MODE_CUSTOM.
            if (value != field) {
                field = value
                navigationMode = if (value == null) MODE_NONE else MODE_CUSTOM
            }
        }

    init {
        View.inflate(context, R.layout.view_ns_toolbar, this)
        // The delegate only serves as an adapter for Toolbar callers, so it stays hidden.
        toolbarDelegate.visibility = View.GONE
        addView(toolbarDelegate)
        minHeight = resources.getDimensionPixelOffset(R.dimen.height_toolbar)
        // A background from XML or a style is kept; only a missing one falls back to the gray
        // color.
        if (background == null) {
            background = ColorDrawable(resources.getColor(R.color.bg_gray, context.theme))
        }
        // Index 0 is read as the mode and index 1 as the title, relying on the attribute order of
        // the NsToolbar styleable. A missing mode gives -1, which is MODE_NONE.
        context.obtainStyledAttributes(attrs, NsR.styleable.NsToolbar).let { styledAttributes ->
            navigationMode = styledAttributes.getInt(0, -1)
            title = styledAttributes.getText(1)
            // The typed array is recycled right after both reads.
            styledAttributes.recycle()
        }
    }

    fun getOnNavigationClickListener(): OnClickListener? {
        return navigationClickListener
    }

    /**
     * Stored so getOnNavigationClickListener can return it; null clears the frame's click
     * listener.
     */
    fun setOnNavigationClickListener(listener: OnClickListener?) {
        navigationClickListener = listener
        findViewById<FrameLayout>(NsR.id.vgNav).setOnClickListener(navigationClickListener)
    }

    companion object {
        /**
         * MODE_NONE equals the -1 default used when the XML mode attribute is absent.
         */
        const val MODE_NONE = -1
        const val MODE_BACK = 0
        const val MODE_CLOSE = 1
        const val MODE_CUSTOM = 2
    }

}
