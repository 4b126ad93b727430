/*
 * A dialog pinned to the bottom of the screen with two sort orders and an audio-only filter. Each
 * button records a tracking event, passes the choice to the listener and dismisses the dialog. The
 * listener arrives only through the secondary constructor. The no-argument constructor serves
 * fragment recreation; in that case the listener is unset and onCreate dismisses the dialog at
 * once. The window is made transparent in onCreateView, then sized and placed at the bottom in
 * onStart.
 */
package net.telnorel.ns.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.ArticleFilter
import net.telnorel.ns.entity.ArticleOrderType

class SortNewsDialog() : DialogFragment() {
    /**
     * Not saved in any state, so it is lost whenever the fragment manager recreates the dialog.
     */
    private lateinit var onSortItemClickListener: OnSortItemClickListener

    constructor(onSortItemClickListener: OnSortItemClickListener) : this() {
        this.onSortItemClickListener = onSortItemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
        // Recreated by the fragment manager (a rotation), it has no listener: it closes, and the
        // sort button opens the home page's own dialog again.
        if (!this::onSortItemClickListener.isInitialized) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_sort_news, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The dialog's window takes full width and content height and is pinned to the bottom;
            // this is applied each time the dialog starts.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_order_by_time).setOnClickListener {
            TrackingUtil.trackEvent("NS_Home_Header_Click_Sorting_TimeNewtoOld")
            // Sort orders go through onOrderSelected, while the audio choice below uses the
            // separate onFilterSelected callback.
            onSortItemClickListener.onOrderSelected(ArticleOrderType.LATEST)
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_order_by_heat).setOnClickListener {
            TrackingUtil.trackEvent("NS_Home_Header_Click_Sorting_HotHigntoLow")
            onSortItemClickListener.onOrderSelected(ArticleOrderType.HOT)
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_show_audio_only).setOnClickListener {
            TrackingUtil.trackEvent("NS_Home_Header_Click_Sorting_AudioOnly")
            onSortItemClickListener.onFilterSelected(ArticleFilter.AUDIO)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnSortItemClickListener {
        fun onOrderSelected(order: ArticleOrderType)
        fun onFilterSelected(filter: ArticleFilter)
    }
}
