package net.telnorel.ns.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.telnorel.ns.BR;

/**
 * Binds one ArticleData's like count to view_article_likes. Dirty bits: 0x1 article, 0x2
 * invalidate-all.
 */
public class ArticleLikeBindingImpl extends ViewDataBinding {

    // variables
    @Bindable
    protected net.telnorel.ns.entity.ArticleData mArticle;
    // views
    @NonNull
    private final android.view.ViewGroup likesRoot;
    @NonNull
    public final TextView likeCountView;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 2.
     */
    private long dirtyFlags = -1L;

    public ArticleLikeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ArticleLikeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.likeCountView = (TextView) bindings[1];
        this.likeCountView.setTag(null);
        this.likesRoot = (android.view.ViewGroup) bindings[0];
        this.likesRoot.setTag(null);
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

    public void setArticle(@Nullable net.telnorel.ns.entity.ArticleData Article) {
        this.mArticle = Article;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.article);
        super.requestRebind();
    }

    @Nullable
    public net.telnorel.ns.entity.ArticleData getArticle() {
        return mArticle;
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
        int articleGetNumLike = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null article the count stays 0.
            if (article != null) {
                // read article.numLike
                articleGetNumLike = article.getNumLike();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.likeCountView, java.lang.Integer.toString(articleGetNumLike));
        }
    }
    /* flag mapping
        flag 0 (0x1L): article
        flag 1 (0x2L): null
    flag mapping end*/
}
