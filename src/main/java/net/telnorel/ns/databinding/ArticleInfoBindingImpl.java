package net.telnorel.ns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.telnorel.def.ns.R;
import net.telnorel.ns.BR;

/**
 * Binds one ArticleData to the header's source and date views. Dirty bits: 0x1 article, 0x2
 * invalidate-all.
 */
public class ArticleInfoBindingImpl extends ArticleInfoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The layout includes no other layouts.
        sIncludes = null;
        // Slot 0 is the root and slots 1 and 2 are the bound text views; the audio views map to
        // slots 3 and 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_audio_duration, 3);
        sViewsWithIds.put(R.id.tv_control, 4);
    }
    // views
    @NonNull
    private final android.view.ViewGroup headerRoot;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 2.
     */
    private long dirtyFlags = -1L;

    public ArticleInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ArticleInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[4]
        );
        this.sourceView.setTag(null);
        this.dateView.setTag(null);
        this.headerRoot = (android.view.ViewGroup) bindings[0];
        this.headerRoot.setTag(null);
        setRootTag(root);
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
        if (BR.article == variableId) {
            setArticle((net.telnorel.ns.entity.ArticleData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setArticle(@Nullable net.telnorel.ns.entity.ArticleData Article) {
        this.mArticle = Article;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.article);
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
        net.telnorel.ns.entity.ArticleData article = mArticle;
        java.lang.String articleSource = null;
        java.lang.String articleDisplayDate = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null article both views get null text.
                if (article != null) {
                    // read article.source
                    articleSource = article.getSource();
                    // read article.displayDate
                    articleDisplayDate = article.getDisplayDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sourceView, articleSource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, articleDisplayDate);
        }
    }
    /* flag mapping
        flag 0 (0x1L): article
        flag 1 (0x2L): null
    flag mapping end*/
}
