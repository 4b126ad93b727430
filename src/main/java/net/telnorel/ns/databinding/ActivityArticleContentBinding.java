package net.telnorel.ns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.telnorel.ns.view.DownClearFocusEditText;
import net.telnorel.ns.view.NsToolbar;

/**
 * Abstract base for activity_article_content: holds the views and the bindable article; a subclass
 * supplies the setters and the binding logic.
 */
public abstract class ActivityArticleContentBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected net.telnorel.ns.entity.ArticleData mArticle;
    @Bindable
    protected net.telnorel.ns.view.article.ArticleViewModel mViewModel;
    // views
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final Button btSend;
    @NonNull
    public final DownClearFocusEditText editComment;
    @NonNull
    public final ImageView ivComment;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    public final ConstraintLayout ivShare;
    @NonNull
    public final TextView noContentFooter;
    @NonNull
    public final RecyclerView rvComment;
    @NonNull
    public final RecyclerView rvContent;
    @NonNull
    public final RecyclerView rvSimilarArticle;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final ConstraintLayout sectionComment;
    @NonNull
    public final ArticleInfoBinding articleInfo;
    @NonNull
    public final ConstraintLayout sectionLike;
    @NonNull
    public final TextView sectionLoading;
    @NonNull
    public final Spinner spinnerCommentType;
    @NonNull
    public final NsToolbar toolbar;
    @NonNull
    public final TextView tvCommentTitle;
    @NonNull
    public final TextView commentCountView;
    @NonNull
    public final TextView likeCountView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ConstraintLayout viewComment;
    @NonNull
    public final TextView viewNoContent;

    protected ActivityArticleContentBinding(Object _bindingComponent, View _root, int _localFieldCount
                     , LinearLayout contentLayout, Button btSend
                     , DownClearFocusEditText editComment, ImageView ivComment
                     , ImageView ivCover, ImageView ivLike
                     , ConstraintLayout ivShare, TextView noContentFooter
                     , RecyclerView rvComment, RecyclerView rvContent
                     , RecyclerView rvSimilarArticle, NestedScrollView scrollView
                     , ConstraintLayout sectionComment, ArticleInfoBinding articleInfo
                     , ConstraintLayout sectionLike, TextView sectionLoading
                     , Spinner spinnerCommentType, NsToolbar toolbar
                     , TextView tvCommentTitle, TextView commentCountView
                     , TextView likeCountView, TextView titleView
                     , ConstraintLayout viewComment, TextView viewNoContent
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.btSend = btSend;
        this.editComment = editComment;
        this.ivComment = ivComment;
        this.ivCover = ivCover;
        this.ivLike = ivLike;
        this.ivShare = ivShare;
        this.noContentFooter = noContentFooter;
        this.rvComment = rvComment;
        this.rvContent = rvContent;
        this.rvSimilarArticle = rvSimilarArticle;
        this.scrollView = scrollView;
        this.sectionComment = sectionComment;
        this.articleInfo = articleInfo;
        // Links the included header binding to this one as its container.
        setContainedBinding(this.articleInfo);
        this.sectionLike = sectionLike;
        this.sectionLoading = sectionLoading;
        this.spinnerCommentType = spinnerCommentType;
        this.toolbar = toolbar;
        this.tvCommentTitle = tvCommentTitle;
        this.commentCountView = commentCountView;
        this.likeCountView = likeCountView;
        this.titleView = titleView;
        this.viewComment = viewComment;
        this.viewNoContent = viewNoContent;
    }

    public abstract void setArticle(@Nullable net.telnorel.ns.entity.ArticleData Article);

    @Nullable
    public net.telnorel.ns.entity.ArticleData getArticle() {
        return mArticle;
    }

    public abstract void setViewModel(@Nullable net.telnorel.ns.view.article.ArticleViewModel ViewModel);

    @Nullable
    public net.telnorel.ns.view.article.ArticleViewModel getViewModel() {
        return mViewModel;
    }
}
