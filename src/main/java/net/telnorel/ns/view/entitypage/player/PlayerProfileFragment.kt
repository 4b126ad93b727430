/*
 * Fills a player profile screen with labelled values such as names, birthday, team, salary and
 * draft details. The player id and league come from arguments set by newInstance. onCreate builds
 * a PlayerDataViewModel scoped to this fragment and gives it PlayerDataSharedViewModel.EMPTY
 * rather than an activity-shared instance. onViewCreated observes the view model's playerProfile
 * list, and bindProfileItems routes each emitted item to a view by its key.
 */
package net.telnorel.ns.view.entitypage.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.ProfileItem
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getPlaceholderOptions

class PlayerProfileFragment : Fragment() {

    companion object Factory {

        /**
         * These argument keys must match the ones read back in onCreate, and the league is stored
         * as Serializable so it can be cast back to League there.
         */
        fun newInstance(id: String, league: League) = PlayerProfileFragment().apply {
            val bundle = Bundle()
            bundle.putString("param_player_id", id)
            bundle.putSerializable("param_league", league)
            arguments = bundle
        }
    }

    private lateinit var id: String
    private lateinit var league: League
    private lateinit var viewModel: PlayerDataViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireNotNull(arguments).let {
            id = it.getString("param_player_id")!!
            league = it.get("param_league") as League
        }

        // The view model lives in this fragment's own store, so it is cleared with the fragment
        // and is not shared with sibling fragments.
        val asViewModel = PlayerDataSharedViewModel.EMPTY
        // Get the ViewModel.
        viewModel = ViewModelProviders.of(this, PlayerDataViewModel.PlayerDataViewModelFactory(
            id,
            asViewModel,
                league
        ))
                .get(PlayerDataViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind profile items whenever they change
        viewModel.playerProfile.observe(viewLifecycleOwner, Observer {
            bindProfileItems(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player_profile, container, false)
    }

    /**
     * A null list does nothing, and keys not listed below are skipped. Each matched key replaces
     * its view's text, except jersey_num, which appends.
     */
    private fun bindProfileItems(items: List<ProfileItem>?) {
        items?.forEach { item ->
            when (item.key) {
                "date_of_birth" -> requireView().findViewById<TextView>(R.id.tv_birthday).let {
                    // For a dash-separated date, "1990-05-12" first becomes "1990月05月12", then its
                    // first 月 becomes 年, and 日 is appended, giving "1990年05月12日".
                    it.text = item.value.replace("-", "月").replaceFirst("月", "年") + "日"
                }
                "name:cn" -> requireView().findViewById<TextView>(R.id.tv_name_cn).let { it.text = item.value }
                "draft_team" -> requireView().findViewById<TextView>(R.id.tv_draft_team).let { it.text = item.value }
                "height" -> requireView().findViewById<TextView>(R.id.tv_height).let { it.text = item.value }
                "draft_year" -> requireView().findViewById<TextView>(R.id.tv_draft_year).let { it.text = item.value }
                "name:en" -> requireView().findViewById<TextView>(R.id.tv_name_en).let { it.text = item.value }
                "team_logo" -> Glide.with(this).load(item.value).apply {
                    // The league-specific placeholder options are applied first, then the
                    // small-image options.
                    apply(getPlaceholderOptions(league))
                    apply(GlideOptionSmall)
                }.into(requireView().findViewById<ImageView>(R.id.iv_team_icon))
                "team_name" -> requireView().findViewById<TextView>(R.id.tv_team_name_num).let { it.text = item.value }
                "jersey_num" -> requireView().findViewById<TextView>(R.id.tv_team_name_num).let {
                    // This appends to whatever team_name wrote into the same view, so "Lakers"
                    // followed by "23" shows "Lakers #23". If jersey_num came before team_name in
                    // the list, the later team_name text would replace the number.
                    it.append(" #${item.value}")
                }
                "nationality" -> requireView().findViewById<TextView>(R.id.tv_nationality).let { it.text = item.value }
                "position" -> requireView().findViewById<TextView>(R.id.tv_position).let { it.text = item.value }
                "body_weight" -> requireView().findViewById<TextView>(R.id.tv_body_weight).let { it.text = item.value }
                "graduate_school" -> requireView().findViewById<TextView>(R.id.tv_graduate_school).let { it.text = item.value }
                "salary" -> requireView().findViewById<TextView>(R.id.tv_salary).let { it.text = item.value }
                "draft_selection" -> requireView().findViewById<TextView>(R.id.tv_draft_selection).let { it.text = item.value }
            }
        }
    }

}
