package net.telnorel.ns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.telnorel.def.ns.R;
import net.telnorel.ns.BR;

/**
 * Binds one MatchStatData to the two list titles and hands it to the included quarter-score
 * header. When loading is true (CBA) the fragment swaps the lists, so the titles swap with them.
 * Dirty bits: 0x1 matchStat, 0x2 loading, 0x4 invalidate-all.
 */
public class MatchStatBindingImpl extends MatchStatBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Holds 11 binding slots, indices 0 to 10. The quarter-score header is included inside the
        // view at index 3, and its binding lands in slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(3,
                new String[]{"view_quarter_score"},
                new int[]{4},
                new int[]{R.layout.view_quarter_score});
        // Each id maps to a slot from 5 to 10; these indices must match the casts in the private
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.homeStat_container, 5);
        sViewsWithIds.put(R.id.awayStat_container, 6);
        sViewsWithIds.put(R.id.rv_homeStat, 7);
        sViewsWithIds.put(R.id.rv_awayStat, 8);
        sViewsWithIds.put(R.id.view_NoContent, 9);
        sViewsWithIds.put(R.id.footer, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout headerHost;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 4.
     */
    private long dirtyFlags = -1L;

    public MatchStatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private MatchStatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.HorizontalScrollView) bindings[5]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
                , (net.telnorel.ns.databinding.QuarterScoreBinding) bindings[4]
                , (android.widget.TextView) bindings[9]
                , (android.widget.HorizontalScrollView) bindings[6]
                , (net.telnorel.ns.view.section.NSRecyclerView) bindings[7]
                , (net.telnorel.ns.view.section.NSRecyclerView) bindings[8]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[10]
        );
        this.homeTitle.setTag(null);
        this.awayTitle.setTag(null);
        this.headerHost = (android.widget.LinearLayout) bindings[3];
        this.headerHost.setTag(null);
        this.swipeRefresh.setTag(null);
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
            setMatchStat((net.telnorel.ns.entity.MatchStatData) variable);
        } else if (BR.change == variableId) {
            setLoading((java.lang.Boolean) variable);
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
    public void setMatchStat(@Nullable net.telnorel.ns.entity.MatchStatData MatchStat) {
        this.mMatchStat = MatchStat;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        this.mLoading = Loading;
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
        net.telnorel.ns.entity.MatchStatData matchStat = mMatchStat;
        java.lang.Boolean loading = mLoading;
        java.lang.String matchStatHomeName = null;
        java.lang.String matchStatAwayName = null;
        // A null loading counts as false.
        boolean swapped = androidx.databinding.ViewDataBinding.safeUnbox(loading);

        // 0x7 covers a new matchStat, a new loading flag and invalidate-all.
        if ((dirtyFlags & 0x7L) != 0) {
            if (matchStat != null) {
                // read matchStat.homeName
                matchStatHomeName = matchStat.getHomeName();
                // read matchStat.awayName
                matchStatAwayName = matchStat.getAwayName();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTitle, swapped ? matchStatAwayName : matchStatHomeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTitle, swapped ? matchStatHomeName : matchStatAwayName);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The header receives the same data, null included.
            this.headerBinding.setData(matchStat);
        }
        executeBindingsOn(headerBinding);
    }
    /* flag mapping
        flag 0 (0x1L): matchStat
        flag 1 (0x2L): loading
        flag 2 (0x4L): null
    flag mapping end*/
}
