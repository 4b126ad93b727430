/*
 * Connects the inflated article layout to its views and keeps the title, like count and comment
 * count text in step with an article object. The constructor maps the view tree into a slot array,
 * hands the views to the parent class and schedules a first bind. Setters and the included
 * header's change callback set bits in a shared dirty mask. executeBindings later copies and
 * clears that mask under the lock, writes only the text the bits call for, and then lets the
 * included header binding run its own pending work.
 */
package net.telnorel.ns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.telnorel.def.ns.R;

public class ArticleBinding extends ActivityArticleContentBinding {

    /**
     * Describes one included layout, the article header, found under slot 1 and stored at slot 5
     * of the 25-slot binding array; that slot later becomes the ArticleInfoBinding passed to the
     * parent.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(1,
                new String[]{"view_article_header"},
                new int[]{5},
                new int[]{R.layout.view_article_header});
        // Maps view IDs that carry no binding expression to slots 6 through 24, so mapBindings can
        // find those views by ID rather than by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.scrollView, 7);
        sViewsWithIds.put(R.id.iv_cover, 8);
        sViewsWithIds.put(R.id.rv_content, 9);
        sViewsWithIds.put(R.id.rv_similarArticle, 10);
        sViewsWithIds.put(R.id.tv_commentTitle, 11);
        sViewsWithIds.put(R.id.spinner_commentType, 12);
        sViewsWithIds.put(R.id.rv_comment, 13);
        sViewsWithIds.put(R.id.section_loading, 14);
        sViewsWithIds.put(R.id.view_NoContent, 15);
        sViewsWithIds.put(R.id.no_content_footer, 16);
        sViewsWithIds.put(R.id.view_comment, 17);
        sViewsWithIds.put(R.id.bt_send, 18);
        sViewsWithIds.put(R.id.edit_comment, 19);
        sViewsWithIds.put(R.id.section_comment, 20);
        sViewsWithIds.put(R.id.iv_comment, 21);
        sViewsWithIds.put(R.id.section_like, 22);
        sViewsWithIds.put(R.id.iv_like, 23);
        sViewsWithIds.put(R.id.iv_share, 24);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Bit set of pending work: 0x1 means the header changed, 0x2 means the article was set, and
     * 0x8 means a full rebind. It starts with every bit set, and the constructor's invalidateAll
     * narrows it to 0x8.
     */
    private long dirtyFlags = -1L;

    public ArticleBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the view tree once and fills a 25-entry array with views found by tag or by ID;
        // the private constructor then casts that array slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private ArticleBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only field 0, the included header, is
        // tracked, as onFieldChange shows.
        super(bindingComponent, root, 1
                , (android.widget.LinearLayout) bindings[1], (android.widget.Button) bindings[18]
                , (net.telnorel.ns.view.DownClearFocusEditText) bindings[19], (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[23]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24], (android.widget.TextView) bindings[16]
                , (androidx.recyclerview.widget.RecyclerView) bindings[13], (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10], (androidx.core.widget.NestedScrollView) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20], (net.telnorel.ns.databinding.ArticleInfoBinding) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22], (android.widget.TextView) bindings[14]
                , (android.widget.Spinner) bindings[12], (net.telnorel.ns.view.NsToolbar) bindings[6]
                , (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17], (android.widget.TextView) bindings[15]
        );
        // Clears the tags that were used to find these views while mapping.
        this.commentCountView.setTag(null);
        this.contentLayout.setTag(null);
        this.likeCountView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Schedules the first bind; without it the text views would keep their layout defaults
        // until some variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs: 0x8 alone is enough, because executeBindings tests 0x8
            // together with 0x2.
            dirtyFlags = 8;
        }
        // The included header keeps its own flags, apart from this mask, so it must be invalidated
        // separately.
        articleInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header counts as pending here, because this binding's
        // executeBindings is what pushes it through.
        if (articleInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // IDs 1 and 5 match the IDs the setters raise with notifyPropertyChanged; any other ID
        // returns false, so the caller knows the variable was not taken.
        if (1 == variableId) {
            setArticle((net.telnorel.ns.entity.ArticleData) variable);
        } else if (5 == variableId) {
            setViewModel((net.telnorel.ns.view.article.ArticleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on, so the included header observes lifecycle-aware data with it
        // too.
        articleInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable net.telnorel.ns.view.article.ArticleViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onHeaderChanged((net.telnorel.ns.databinding.ArticleInfoBinding) object, fieldId);
        }
        return false;
    }

    private boolean onHeaderChanged(net.telnorel.ns.databinding.ArticleInfoBinding Header, int fieldId) {
        // Only field ID 0, a change to the whole included binding, sets the header bit; other
        // field IDs are ignored and report no change.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setArticle(@Nullable net.telnorel.ns.entity.ArticleData Article) {
        // The field is stored before the bit is set, so a bind that sees the bit reads the new
        // article.
        this.mArticle = Article;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during this bind sets
            // its bit again and gets a later pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        net.telnorel.ns.entity.ArticleData article = mArticle;
        java.lang.String articleTitle = null;
        java.lang.String articleGetNumLikeJavaLangString = null;
        int articleGetNumComments = 0;
        int articleGetNumLike = 0;
        java.lang.String articleGetNumCommentsJavaLangString = null;

        // Mask 0xa is the article bit 0x2 plus the full-rebind bit 0x8, so a header-only change
        // (0x1) skips this block and only reaches executeBindingsOn. For a null article the title
        // stays null and both counts stay 0, so the count views show "0". For numLike 12 and
        // numComments 3 the views get "12" and "3".
        if ((dirtyFlags & 0xaL) != 0) {



                if (article != null) {
                    // read article.title
                    articleTitle = article.getTitle();
                    // read article.numLike
                    articleGetNumLike = article.getNumLike();
                    // read article.numComments
                    articleGetNumComments = article.getNumComments();
                }


                // read Integer.toString(article.numLike)
                articleGetNumLikeJavaLangString = java.lang.Integer.toString(articleGetNumLike);
                // read Integer.toString(article.numComments)
                articleGetNumCommentsJavaLangString = java.lang.Integer.toString(articleGetNumComments);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // The same article goes to the header, so the header renders from the same data as the
            // title here.
            this.articleInfo.setArticle(article);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentCountView, articleGetNumCommentsJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.likeCountView, articleGetNumLikeJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, articleTitle);
        }
        // Runs on every pass, whatever bits were set, so the header applies its own pending
        // changes after this binding's text is written.
        executeBindingsOn(articleInfo);
    }
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): article
        flag 3 (0x8L): null
    flag mapping end*/
}
