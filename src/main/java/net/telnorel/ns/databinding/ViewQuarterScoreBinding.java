/*
 * Fills the two rows of the quarter-score header, each with one side's name followed by that
 * side's score in every quarter. setData and invalidateAll only set dirty bits under the lock and
 * request a rebind. executeBindings then takes and clears those bits, and rewrites both rows from
 * the current data whenever any bit is set.
 */
package net.telnorel.ns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.telnorel.ns.BR;

/**
 * Binds the names and the quarter scores of one MatchStatDataBase to the two rows. Dirty bits: 0x1
 * data, 0x2 invalidate-all.
 */
public class ViewQuarterScoreBinding extends QuarterScoreBinding {

    // views
    @NonNull
    private final android.view.ViewGroup scoreRoot;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 2.
     */
    private long dirtyFlags = -1L;

    public ViewQuarterScoreBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps three tagged views into slots 0 to 2. No included layouts and no id lookups are
        // needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ViewQuarterScoreBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 1 is the home row, slot 2 the away row and slot 0 the root group. There are no
        // observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2]
        );
        this.homeRow.setTag(null);
        this.awayRow.setTag(null);
        this.scoreRoot = (android.view.ViewGroup) bindings[0];
        this.scoreRoot.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so the first pass writes both rows even if setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((net.telnorel.ns.entity.MatchStatDataBase) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable net.telnorel.ns.entity.MatchStatDataBase Data) {
        this.mData = Data;
        // Setters may run on any thread, while executeBindings reads and clears the same field
        // under this lock.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits together means a setter racing with this pass leaves its
        // bit set for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        net.telnorel.ns.entity.MatchStatDataBase data = mData;
        java.lang.String homeText = null;
        java.lang.String awayText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With null data both rows get null text; a missing quarter list leaves only the names.
            if (data != null) {
                // Home name "A" with quarters (25,20) and (30,18) gives "A  25  30"; away name "B"
                // gives "B  20  18". A null name leaves the row starting with the separator.
                java.lang.StringBuilder home = new java.lang.StringBuilder(data.getHomeName() == null ? "" : data.getHomeName());
                java.lang.StringBuilder away = new java.lang.StringBuilder(data.getAwayName() == null ? "" : data.getAwayName());
                java.util.List<net.telnorel.ns.entity.QuarterScore> quarters = data.getScoreByQuarter();
                if (quarters != null) {
                    for (net.telnorel.ns.entity.QuarterScore quarter : quarters) {
                        home.append("  ").append(quarter.getHomeScore());
                        away.append("  ").append(quarter.getAwayScore());
                    }
                }
                homeText = home.toString();
                awayText = away.toString();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeRow, homeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayRow, awayText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
