package net.telnorel.ns.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for view_quarter_score: one row per side with its name and its score in each
 * quarter; ViewQuarterScoreBinding supplies the setter and the binding logic.
 */
public abstract class QuarterScoreBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected net.telnorel.ns.entity.MatchStatDataBase mData;
    // views
    @NonNull
    public final TextView homeRow;
    @NonNull
    public final TextView awayRow;

    protected QuarterScoreBinding(Object _bindingComponent, View _root, int _localFieldCount
                     , TextView homeRow, TextView awayRow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeRow = homeRow;
        this.awayRow = awayRow;
    }

    public abstract void setData(@Nullable net.telnorel.ns.entity.MatchStatDataBase Data);

    @Nullable
    public net.telnorel.ns.entity.MatchStatDataBase getData() {
        return mData;
    }
}
