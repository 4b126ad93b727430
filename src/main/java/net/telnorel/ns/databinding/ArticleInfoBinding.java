package net.telnorel.ns.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for view_article_header: holds the source and date views and the bindable
 * article; ArticleInfoBindingImpl supplies the setter and the binding logic.
 */
public abstract class ArticleInfoBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected net.telnorel.ns.entity.ArticleData mArticle;
    // views
    @NonNull
    public final TextView sourceView;
    @NonNull
    public final TextView dateView;
    @NonNull
    public final TextView tvAudioDuration;
    @NonNull
    public final TextView tvControl;

    protected ArticleInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
                     , TextView sourceView, TextView dateView
                     , TextView tvAudioDuration, TextView tvControl
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sourceView = sourceView;
        this.dateView = dateView;
        this.tvAudioDuration = tvAudioDuration;
        this.tvControl = tvControl;
    }

    public abstract void setArticle(@Nullable net.telnorel.ns.entity.ArticleData Article);

    @Nullable
    public net.telnorel.ns.entity.ArticleData getArticle() {
        return mArticle;
    }
}
