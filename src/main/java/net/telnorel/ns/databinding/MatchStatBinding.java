/*
 * Declares the base binding for a match statistics layout. It holds the layout's ten views,
 * including an included quarter score binding, and two bindable variables: the match statistics
 * object and a loading flag. Subclasses supply the two setters, while the getters here return the
 * stored fields unchanged.
 */
package net.telnorel.ns.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.telnorel.ns.view.section.NSRecyclerView;

public abstract class MatchStatBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected net.telnorel.ns.entity.MatchStatData mMatchStat;
    @Bindable
    protected Boolean mLoading;
    // views
    @NonNull
    public final HorizontalScrollView statScroll;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final QuarterScoreBinding headerBinding;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final HorizontalScrollView tableScroll;
    @NonNull
    public final NSRecyclerView homeList;
    @NonNull
    public final NSRecyclerView awayList;
    @NonNull
    public final TextView homeTitle;
    @NonNull
    public final TextView awayTitle;
    @NonNull
    public final TextView summaryView;

    protected MatchStatBinding(Object _bindingComponent, View _root, int _localFieldCount
                     , HorizontalScrollView statScroll, SwipeRefreshLayout swipeRefresh
                     , QuarterScoreBinding headerBinding, TextView titleView
                     , HorizontalScrollView tableScroll, NSRecyclerView homeList
                     , NSRecyclerView awayList, TextView homeTitle
                     , TextView awayTitle, TextView summaryView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statScroll = statScroll;
        this.swipeRefresh = swipeRefresh;
        this.headerBinding = headerBinding;
        // Links the included header binding to this one as its container, so the header is handled
        // as part of this layout's bindings.
        setContainedBinding(this.headerBinding);
        this.titleView = titleView;
        this.tableScroll = tableScroll;
        this.homeList = homeList;
        this.awayList = awayList;
        this.homeTitle = homeTitle;
        this.awayTitle = awayTitle;
        this.summaryView = summaryView;
    }
    public abstract void setMatchStat(@Nullable net.telnorel.ns.entity.MatchStatData MatchStat);

    @Nullable
    public net.telnorel.ns.entity.MatchStatData getMatchStat() {
        return mMatchStat;
    }

    /**
     * The loading value is a boxed Boolean, so it may be null, and isLoading can then return null
     * as well.
     */
    public abstract void setLoading(@Nullable Boolean Loading);

    @Nullable
    public Boolean isLoading() {
        return mLoading;
    }


}
