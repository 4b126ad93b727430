package net.telnorel.ns.view.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.api.getSportType
import net.telnorel.ns.entity.ForumArticleGroupFragment

/**
 * The forum tab: one page per forum group of the current sport, each page a ForumSubFragment.
 */
class ForumFragment : Fragment() {

    lateinit var viewModel: ForumViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ForumViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.forumPager)
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
        viewModel.forumArticleListGroups.observe(viewLifecycleOwner, Observer { groups ->
            pager.adapter = ForumGroupPagerAdapter(context, childFragmentManager, groups.map {
                ForumArticleGroupFragment(it.id, ForumSubFragment.newInstance(it.id), it.name, it.readOnly)
            })
        })
        viewModel.loadForumArticleGroups(getSportType(requireActivity()))
    }

    companion object {
        fun newInstance(): ForumFragment = ForumFragment()
    }
}
