package net.telnorel.ns.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base for fragment_match_stat_compare: holds the views and the bindable variables;
 * MatchCompareBindingImpl supplies the setters and the binding logic.
 */
public abstract class MatchCompareBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected net.telnorel.ns.entity.MatchCompareData mMatchCompareData;
    /**
     * Boxed Boolean, so the value may be null as well as true or false.
     */
    @Bindable
    protected Boolean mPlayerTab;
    // views
    @NonNull
    public final QuarterScoreBinding headerBinding;
    @NonNull
    public final RecyclerView rvPlayerCompareStat;
    @NonNull
    public final RecyclerView rvTeamCompareStat;
    @NonNull
    public final TextView tvPlayer;
    @NonNull
    public final TextView tvTeam;
    @NonNull
    public final TextView viewNoContent;
    @NonNull
    public final TextView footer;

    protected MatchCompareBinding(Object _bindingComponent, View _root, int _localFieldCount
                     , QuarterScoreBinding headerBinding, RecyclerView rvPlayerCompareStat
                     , RecyclerView rvTeamCompareStat, TextView tvPlayer
                     , TextView tvTeam, TextView viewNoContent
                     , TextView footer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerBinding = headerBinding;
        // Links the included header binding to this one as its container.
        setContainedBinding(this.headerBinding);
        this.rvPlayerCompareStat = rvPlayerCompareStat;
        this.rvTeamCompareStat = rvTeamCompareStat;
        this.tvPlayer = tvPlayer;
        this.tvTeam = tvTeam;
        this.viewNoContent = viewNoContent;
        this.footer = footer;
    }

    public abstract void setMatchCompareData(@Nullable net.telnorel.ns.entity.MatchCompareData MatchCompareData);

    @Nullable
    public net.telnorel.ns.entity.MatchCompareData getMatchCompareData() {
        return mMatchCompareData;
    }

    public abstract void setPlayerTab(@Nullable Boolean PlayerTab);

    @Nullable
    public Boolean getPlayerTab() {
        return mPlayerTab;
    }
}
