package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.api.LoginGuard
import net.telnorel.api.getSportType
import net.telnorel.ns.entity.ForumArticleGroupFragment
import net.telnorel.ns.view.SportTypeProvider

/**
 * The forum tab: one page per forum group of the current sport, each page a ForumSubFragment.
 */
class ForumFragment : Fragment(), SportTypeProvider.SportTypeListener {

    lateinit var viewModel: ForumViewModel

    lateinit var registerTypeInteract: SportTypeProvider.Registration

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SportTypeProvider) {
            registerTypeInteract = context.addListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        registerTypeInteract.unregister()
    }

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
        val fabPost = view.findViewById<View>(R.id.fab_post)
        // A read-only group's page takes no posts: the new-post button shows on the other pages only
        val showFabPost = { fabPost.visibility = if (currentGroup()?.readOnly == true) View.GONE else View.VISIBLE }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showFabPost()
        })
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
        viewModel.forumArticleListGroups.observe(viewLifecycleOwner, Observer { groups ->
            pager.adapter = ForumGroupPagerAdapter(context, childFragmentManager, groups.map {
                ForumArticleGroupFragment(it.id, ForumSubFragment.newInstance(it.id), it.name, it.readOnly)
            })
            showFabPost()
        })
        viewModel.loadForumArticleGroups(getSportType(requireActivity()))
        fabPost.setOnClickListener {
            // A read-only group takes no posts; a guest is asked to log in; the posting rules come first
            val group = currentGroup()
            if (group == null || group.readOnly) return@setOnClickListener
            LoginGuard.runWhenProfileComplete(requireActivity() as AppCompatActivity) {
                if (viewModel.isForumPostInstructionAdmitted()) startPost(group)
                else ForumPostInstructionActivity.startForResult(this, 9526)
            }
        }
    }

    private fun currentGroup(): ForumArticleGroupFragment? {
        val pager = view?.findViewById<ViewPager>(R.id.forumPager) ?: return null
        return (pager.adapter as? ForumGroupPagerAdapter)?.fragments?.getOrNull(pager.currentItem)
    }

    // The group's page gets the result (2226) and reloads its list with the new post
    private fun startPost(group: ForumArticleGroupFragment) {
        ForumPostActivity.startForResult(group.fragment, group.id, "", 2226)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9526 && resultCode == Activity.RESULT_OK) currentGroup()?.let { startPost(it) }
    }

    override fun onSportTypeChanged(index: Int) {
        // the groups belong to a sport: new pages, each loading its list for the new sport
        viewModel.loadForumArticleGroups(index)
    }

    companion object {
        fun newInstance(): ForumFragment = ForumFragment()
    }
}
