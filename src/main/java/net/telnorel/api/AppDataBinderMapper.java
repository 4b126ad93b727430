/*
 * Maps seven layout resources to their data binding classes. A static SparseIntArray turns a
 * resource id into a case number from 1 to 7, and getDataBinder checks the root view's tag against
 * the expected string before building the matching binding. getLayoutId goes from tag string to
 * resource id, and convertBrIdToString maps variable ids to names.
 */
package net.telnorel.api;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telnorel.def.ns.R;
import net.telnorel.ns.databinding.ArticleBinding;
import net.telnorel.ns.databinding.ArticleInfoBindingImpl;
import net.telnorel.ns.databinding.ArticleLikeBindingImpl;
import net.telnorel.ns.databinding.MatchCompareBindingImpl;
import net.telnorel.ns.databinding.MatchHistoryBinding;
import net.telnorel.ns.databinding.MatchStatBindingImpl;
import net.telnorel.ns.databinding.ViewQuarterScoreBinding;

public class AppDataBinderMapper extends DataBinderMapper {
   /**
    * Maps resource id to a case number from 1 to 7, filled by the static block below;
    * SparseIntArray.get returns 0 for an absent key, which the callers treat as not handled here.
    */
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      // Example: layoutId R.layout.fragment_match_stat yields 3, and a view tagged
      // "layout/fragment_match_stat_0" gets a MatchStatBindingImpl; an id not in the table yields
      // 0 and falls through to null.
      if (localizedLayoutId > 0) {
         Object tag = view.getTag();
         // A known layout whose view has no tag cannot be matched, so it fails rather than
         // returning null.
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }

         switch(localizedLayoutId) {
         case 1:
            // The tag must equal the exact string, so a view whose tag names another layout throws
            // instead of being bound to the wrong class.
            if ("layout/activity_article_content_0".equals(tag)) {
               return new ArticleBinding(component, view);
            }

            throw new IllegalArgumentException("The tag for activity_article_content is invalid. Received: " + tag);
         case 2:
            if ("layout/fragment_match_history_0".equals(tag)) {
               return new MatchHistoryBinding(component, view);
            }

            throw new IllegalArgumentException("The tag for fragment_match_history is invalid. Received: " + tag);
         case 3:
            if ("layout/fragment_match_stat_0".equals(tag)) {
               return new MatchStatBindingImpl(component, view);
            }

            throw new IllegalArgumentException("The tag for fragment_match_stat is invalid. Received: " + tag);
         case 4:
            if ("layout/fragment_match_stat_compare_0".equals(tag)) {
               return new MatchCompareBindingImpl(component, view);
            }

            throw new IllegalArgumentException("The tag for fragment_match_stat_compare is invalid. Received: " + tag);
         case 5:
            if ("layout/view_article_header_0".equals(tag)) {
               return new ArticleInfoBindingImpl(component, view);
            }

            throw new IllegalArgumentException("The tag for view_article_header is invalid. Received: " + tag);
         case 6:
            if ("layout/view_article_likes_0".equals(tag)) {
               return new ArticleLikeBindingImpl(component, view);
            }

            throw new IllegalArgumentException("The tag for view_article_likes is invalid. Received: " + tag);
         case 7:
            if ("layout/view_quarter_score_0".equals(tag)) {
               return new ViewQuarterScoreBinding(component, view);
            }

            throw new IllegalArgumentException("The tag for view_quarter_score is invalid. Received: " + tag);
         }
      }

      // Null tells the caller that this mapper does not handle the layout.
      return null;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // A null or empty array returns null before any lookup, so views[0] below always exists.
      if (views != null && views.length != 0) {
         int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
         if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
               throw new RuntimeException("view must have a tag");
            }
         }

         // After the tag check, every path returns null; none of the seven layouts is built from a
         // view array.
         return null;
      } else {
         return null;
      }
   }

   @Override
   public int getLayoutId(String tag) {
      // A null tag maps to 0, the same value returned for an unknown tag.
      if (tag == null) {
         return 0;
      } else {
         // Reading sKeys here initializes InnerLayoutIdLookup on first use; a miss returns 0
         // instead of unboxing null.
         Integer tmpVal = AppDataBinderMapper.InnerLayoutIdLookup.sKeys.get(tag);
         return tmpVal == null ? 0 : tmpVal;
      }
   }

   @Override
   public String convertBrIdToString(int localId) {
      // Example: 5 gives "viewModel"; an id outside 0 to 5 gives null, since SparseArray.get
      // returns null for absent keys.
      String tmpVal = AppDataBinderMapper.InnerBrLookup.sKeys.get(localId);
      return tmpVal;
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      // Returns a fresh one-element list on each call, holding a new DataBinderMapperImpl from the
      // base adapters package.
      ArrayList<DataBinderMapper> result = new ArrayList(1);
      result.add(new DataBinderMapperImpl());
      return result;
   }

   static {
      // These case numbers must match the switch in getDataBinder; changing one without the other
      // makes a valid tag fail the check and throw.
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_article_content, 1);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_match_history, 2);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_match_stat, 3);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_match_stat_compare, 4);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_article_header, 5);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_article_likes, 6);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_quarter_score, 7);
   }

   private static class InnerLayoutIdLookup {
      /**
       * Maps tag string to resource id; it sits in a nested class, so the map is built only when
       * getLayoutId first reads it.
       */
      static final HashMap<String, Integer> sKeys = new HashMap(7);

      static {
         sKeys.put("layout/activity_article_content_0", R.layout.activity_article_content);
         sKeys.put("layout/fragment_match_history_0", R.layout.fragment_match_history);
         sKeys.put("layout/fragment_match_stat_0", R.layout.fragment_match_stat);
         sKeys.put("layout/fragment_match_stat_compare_0", R.layout.fragment_match_stat_compare);
         sKeys.put("layout/view_article_header_0", R.layout.view_article_header);
         sKeys.put("layout/view_article_likes_0", R.layout.view_article_likes);
         sKeys.put("layout/view_quarter_score_0", R.layout.view_quarter_score);
      }
   }

   private static class InnerBrLookup {
      static final SparseArray<String> sKeys = new SparseArray(6);

      static {
         sKeys.put(0, "_all");
         sKeys.put(1, "article");
         sKeys.put(2, "change");
         sKeys.put(3, "data");
         sKeys.put(4, "history");
         sKeys.put(5, "viewModel");
      }
   }
}
