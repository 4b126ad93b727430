package net.telnorel.ns.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base for fragment_match_history: holds the views and the bindable match history;
 * MatchHistoryBinding supplies the setter and the binding logic.
 */
public abstract class FragmentMatchHistoryBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected net.telnorel.ns.entity.MatchHistoryData matchHistory;
    // views
    @NonNull
    public final ConstraintLayout constraintLayout2;
    @NonNull
    public final ConstraintLayout constraintLayout3;
    @NonNull
    public final ConstraintLayout constraintLayout4;
    @NonNull
    public final View divider1;
    @NonNull
    public final View divider2;
    @NonNull
    public final TextView footer;
    @NonNull
    public final Guideline guideline8;
    @NonNull
    public final RecyclerView rvMatchList;
    @NonNull
    public final TextView textView13;
    @NonNull
    public final TextView textView14;
    @NonNull
    public final TextView textView15;
    @NonNull
    public final TextView textView16;
    @NonNull
    public final TextView textView17;
    @NonNull
    public final TextView textView6;
    @NonNull
    public final TextView textView7;
    @NonNull
    public final TextView awayLast10Lose;
    @NonNull
    public final TextView awayLast10Wins;
    @NonNull
    public final TextView awayNameLabel;
    @NonNull
    public final TextView awayNameView;
    @NonNull
    public final TextView awaySeasonLose;
    @NonNull
    public final TextView awaySeasonWins;
    @NonNull
    public final TextView homeLast10Lose;
    @NonNull
    public final TextView homeLast10Wins;
    @NonNull
    public final TextView homeNameLabel;
    @NonNull
    public final TextView homeNameView;
    @NonNull
    public final TextView homeSeasonLose;
    @NonNull
    public final TextView homeSeasonWins;

    protected FragmentMatchHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount
                     , ConstraintLayout constraintLayout2
                     , ConstraintLayout constraintLayout3
                     , ConstraintLayout constraintLayout4
                     , View divider1, View divider2
                     , TextView footer, Guideline guideline8
                     , RecyclerView rvMatchList
                     , TextView textView13, TextView textView14
                     , TextView textView15, TextView textView16
                     , TextView textView17, TextView textView6
                     , TextView textView7, TextView awayLast10Lose
                     , TextView awayLast10Wins, TextView awayNameLabel
                     , TextView awayNameView, TextView awaySeasonLose
                     , TextView awaySeasonWins, TextView homeLast10Lose
                     , TextView homeLast10Wins, TextView homeNameLabel
                     , TextView homeNameView, TextView homeSeasonLose
                     , TextView homeSeasonWins
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout2 = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.constraintLayout4 = constraintLayout4;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.footer = footer;
        this.guideline8 = guideline8;
        this.rvMatchList = rvMatchList;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.awayLast10Lose = awayLast10Lose;
        this.awayLast10Wins = awayLast10Wins;
        this.awayNameLabel = awayNameLabel;
        this.awayNameView = awayNameView;
        this.awaySeasonLose = awaySeasonLose;
        this.awaySeasonWins = awaySeasonWins;
        this.homeLast10Lose = homeLast10Lose;
        this.homeLast10Wins = homeLast10Wins;
        this.homeNameLabel = homeNameLabel;
        this.homeNameView = homeNameView;
        this.homeSeasonLose = homeSeasonLose;
        this.homeSeasonWins = homeSeasonWins;
    }

    public abstract void setMatchHistory(@Nullable net.telnorel.ns.entity.MatchHistoryData MatchHistory);

    @Nullable
    public net.telnorel.ns.entity.MatchHistoryData getMatchHistory() {
        return matchHistory;
    }
}
