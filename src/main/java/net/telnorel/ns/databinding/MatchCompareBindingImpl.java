package net.telnorel.ns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.telnorel.def.ns.R;
import net.telnorel.ns.BR;

/**
 * Hands one MatchCompareData to the included quarter-score header. playerTab is only stored; no
 * view reads it. Dirty bits: 0x1 matchCompareData, 0x2 playerTab, 0x4 invalidate-all.
 */
public class MatchCompareBindingImpl extends MatchCompareBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Holds 10 binding slots, indices 0 to 9. The quarter-score header is included inside the
        // view at index 1, and its binding lands in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1,
                new String[]{"view_quarter_score"},
                new int[]{2},
                new int[]{R.layout.view_quarter_score});
        // Each id maps to a slot from 3 to 9; these indices must match the casts in the private
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_playerCompareStat, 3);
        sViewsWithIds.put(R.id.rv_teamCompareStat, 4);
        sViewsWithIds.put(R.id.tv_player, 5);
        sViewsWithIds.put(R.id.tv_team, 6);
        sViewsWithIds.put(R.id.view_NoContent, 7);
        sViewsWithIds.put(R.id.footer, 8);
        sViewsWithIds.put(R.id.container_matchStat, 9);
    }
    // views
    @NonNull
    private final android.view.ViewGroup compareRoot;
    @NonNull
    private final android.widget.LinearLayout headerHost;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 4.
     */
    private long dirtyFlags = -1L;

    public MatchCompareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private MatchCompareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (net.telnorel.ns.databinding.QuarterScoreBinding) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[8]
        );
        this.compareRoot = (android.view.ViewGroup) bindings[0];
        this.compareRoot.setTag(null);
        this.headerHost = (android.widget.LinearLayout) bindings[1];
        this.headerHost.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        // The header keeps its own dirty state, so it must be invalidated separately.
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setMatchCompareData((net.telnorel.ns.entity.MatchCompareData) variable);
        } else if (BR.change == variableId) {
            setPlayerTab((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setMatchCompareData(@Nullable net.telnorel.ns.entity.MatchCompareData MatchCompareData) {
        this.mMatchCompareData = MatchCompareData;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public void setPlayerTab(@Nullable java.lang.Boolean PlayerTab) {
        this.mPlayerTab = PlayerTab;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.change);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        net.telnorel.ns.entity.MatchCompareData matchCompareData = mMatchCompareData;

        // 0x5 is 0x1 | 0x4: the data changed or everything was invalidated.
        if ((dirtyFlags & 0x5L) != 0) {
            // The header receives the same data, null included.
            this.headerBinding.setData(matchCompareData);
        }
        executeBindingsOn(headerBinding);
    }
    /* flag mapping
        flag 0 (0x1L): matchCompareData
        flag 1 (0x2L): playerTab
        flag 2 (0x4L): null
    flag mapping end*/
}
