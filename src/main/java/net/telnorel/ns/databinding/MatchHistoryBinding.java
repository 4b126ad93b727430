/*
 * Fills twelve text views of the match history screen with team names and win and loss records
 * taken from a match history object. The constructor maps 28 views, passes them to the parent in a
 * fixed order and schedules a first bind. setMatchHistory stores the object and sets a dirty bit.
 * executeBindings then takes and clears the bits under a lock, walks the object's home, away and
 * four record entries with a null check at every step, and writes each value, or null where a link
 * is missing. No fields are observed, so a rebind comes only from setting the variable or from
 * invalidateAll.
 */
package net.telnorel.ns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.telnorel.def.ns.R;

public class MatchHistoryBinding extends FragmentMatchHistoryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so mapBindings gets null here and treats every slot as a
        // plain view.
        sIncludes = null;
        // Slots 13 to 27 hold views found by ID only; slots 0 to 12 are the root and the twelve
        // text views that carry binding expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout4, 13);
        sViewsWithIds.put(R.id.constraintLayout3, 14);
        sViewsWithIds.put(R.id.divider_1, 15);
        sViewsWithIds.put(R.id.textView6, 16);
        sViewsWithIds.put(R.id.textView13, 17);
        sViewsWithIds.put(R.id.textView14, 18);
        sViewsWithIds.put(R.id.constraintLayout2, 19);
        sViewsWithIds.put(R.id.divider_2, 20);
        sViewsWithIds.put(R.id.textView7, 21);
        sViewsWithIds.put(R.id.textView15, 22);
        sViewsWithIds.put(R.id.textView16, 23);
        sViewsWithIds.put(R.id.guideline8, 24);
        sViewsWithIds.put(R.id.rv_matchList, 25);
        sViewsWithIds.put(R.id.textView17, 26);
        sViewsWithIds.put(R.id.footer, 27);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollRoot;
    /**
     * Pending-work bits: 0x1 when the match history is set, and 0x2 for a full rebind. It starts
     * with all bits set until the constructor's invalidateAll replaces it.
     */
    private long dirtyFlags = -1L;

    public MatchHistoryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the total slot count, one past 27, the highest index in the ID map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private MatchHistoryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The 0 means no local fields are observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.view.View) bindings[15], (android.view.View) bindings[20]
                , (android.widget.TextView) bindings[27], (androidx.constraintlayout.widget.Guideline) bindings[24]
                , (androidx.recyclerview.widget.RecyclerView) bindings[25]
                , (android.widget.TextView) bindings[17], (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[22], (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[26], (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[21], (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[9]
        );
        // Clears the tags that were used to find the bound views while mapping.
        this.awayLast10Lose.setTag(null);
        this.awayLast10Wins.setTag(null);
        this.awayNameLabel.setTag(null);
        this.awayNameView.setTag(null);
        this.awaySeasonLose.setTag(null);
        this.awaySeasonWins.setTag(null);
        this.homeLast10Lose.setTag(null);
        this.homeLast10Wins.setTag(null);
        this.homeNameLabel.setTag(null);
        this.homeNameView.setTag(null);
        this.homeSeasonLose.setTag(null);
        this.homeSeasonWins.setTag(null);
        this.scrollRoot = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        setRootTag(root);
        // Queues the first bind, so the views show the current data, even when it is null, rather
        // than layout defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed; 0x2 lies inside the 0x3 mask in executeBindings, so a full
            // rebind rewrites all twelve views.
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
        // Only variable ID 4 is accepted, the same ID setMatchHistory raises; any other ID returns
        // false.
        if (4 == variableId) {
            setMatchHistory((net.telnorel.ns.entity.MatchHistoryData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMatchHistory(@Nullable net.telnorel.ns.entity.MatchHistoryData MatchHistory) {
        // Stored before the bit is set, so any bind that sees the bit reads this object. Passing
        // null is allowed, and the next bind then writes null to all twelve views.
        this.matchHistory = MatchHistory;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taken and cleared in one locked step, so a setMatchHistory call that arrives
            // mid-bind leaves its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        net.telnorel.ns.entity.MatchHistoryData matchHistory = this.matchHistory;
        java.lang.String matchHistoryHomeSeasonRecordWins = null;
        java.lang.String matchHistoryAwayLast10RecordLose = null;
        java.lang.String matchHistoryHomeSeasonRecordLose = null;
        java.lang.String matchHistoryHomeName = null;
        java.lang.String matchHistoryHomeLast10RecordWins = null;
        java.lang.String matchHistoryAwayLast10RecordWins = null;
        java.lang.String matchHistoryAwaySeasonRecordLose = null;
        java.lang.String matchHistoryAwaySeasonRecordWins = null;
        java.lang.String matchHistoryHomeLast10RecordLose = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryHomeSeasonRecord = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryAwayLast10Record = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryAwaySeasonRecord = null;
        net.telnorel.ns.entity.TeamRecord matchHistoryHomeLast10Record = null;
        net.telnorel.ns.entity.TeamEntry matchHistoryAway = null;
        net.telnorel.ns.entity.TeamEntry matchHistoryHome = null;
        java.lang.String matchHistoryAwayName = null;

        // 0x3 covers both the data bit and the full-rebind bit; with neither set, the method
        // writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                // Each level is read only when the level above is non-null. Example: if the away
                // team is null but the away season record is present, the away season wins and
                // losses are still filled, while both away name views get null.
                if (matchHistory != null) {
                    // read matchHistory.homeSeasonRecord
                    matchHistoryHomeSeasonRecord = matchHistory.getHomeSeasonRecord();
                    // read matchHistory.awayLast10Record
                    matchHistoryAwayLast10Record = matchHistory.getAwayLast10Record();
                    // read matchHistory.awaySeasonRecord
                    matchHistoryAwaySeasonRecord = matchHistory.getAwaySeasonRecord();
                    // read matchHistory.homeLast10Record
                    matchHistoryHomeLast10Record = matchHistory.getHomeLast10Record();
                    // read matchHistory.away
                    matchHistoryAway = matchHistory.getAway();
                    // read matchHistory.home
                    matchHistoryHome = matchHistory.getHome();
                }
                // Wins and losses come back as strings and are shown as they are, with no
                // formatting here.
                if (matchHistoryHomeSeasonRecord != null) {
                    // read matchHistory.homeSeasonRecord.wins
                    matchHistoryHomeSeasonRecordWins = matchHistoryHomeSeasonRecord.getWins();
                    // read matchHistory.homeSeasonRecord.lose
                    matchHistoryHomeSeasonRecordLose = matchHistoryHomeSeasonRecord.getLose();
                }
                if (matchHistoryAwayLast10Record != null) {
                    // read matchHistory.awayLast10Record.wins
                    matchHistoryAwayLast10RecordWins = matchHistoryAwayLast10Record.getWins();
                    // read matchHistory.awayLast10Record.lose
                    matchHistoryAwayLast10RecordLose = matchHistoryAwayLast10Record.getLose();
                }
                if (matchHistoryAwaySeasonRecord != null) {
                    // read matchHistory.awaySeasonRecord.lose
                    matchHistoryAwaySeasonRecordLose = matchHistoryAwaySeasonRecord.getLose();
                    // read matchHistory.awaySeasonRecord.wins
                    matchHistoryAwaySeasonRecordWins = matchHistoryAwaySeasonRecord.getWins();
                }
                if (matchHistoryHomeLast10Record != null) {
                    // read matchHistory.homeLast10Record.lose
                    matchHistoryHomeLast10RecordLose = matchHistoryHomeLast10Record.getLose();
                    // read matchHistory.homeLast10Record.wins
                    matchHistoryHomeLast10RecordWins = matchHistoryHomeLast10Record.getWins();
                }
                if (matchHistoryAway != null) {
                    // read matchHistory.away.name
                    matchHistoryAwayName = matchHistoryAway.getName();
                }
                if (matchHistoryHome != null) {
                    // read matchHistory.home.name
                    matchHistoryHomeName = matchHistoryHome.getName();
                }
        }
        // Same mask as above, so the views are written only in a pass where their values were
        // recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayLast10Lose, matchHistoryAwayLast10RecordLose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayLast10Wins, matchHistoryAwayLast10RecordWins);
            // The away name goes to two views, a label and the main name view; the home name does
            // the same below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayNameLabel, matchHistoryAwayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayNameView, matchHistoryAwayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awaySeasonLose, matchHistoryAwaySeasonRecordLose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awaySeasonWins, matchHistoryAwaySeasonRecordWins);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeLast10Lose, matchHistoryHomeLast10RecordLose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeLast10Wins, matchHistoryHomeLast10RecordWins);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeNameLabel, matchHistoryHomeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeNameView, matchHistoryHomeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeSeasonLose, matchHistoryHomeSeasonRecordLose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeSeasonWins, matchHistoryHomeSeasonRecordWins);
        }
    }
    /* flag mapping
        flag 0 (0x1L): matchHistory
        flag 1 (0x2L): null
    flag mapping end*/
}
