/*
 * Turns a layout resource id and an inflated root view into the matching ViewDataBinding for this
 * module's layouts. A static SparseIntArray maps each of 17 layout ids to a case number from 1 to
 * 17. The single-view getDataBinder looks up that number, then compares the root view's tag string
 * with the expected layout path, choosing a portrait or a landscape binding where a layout has
 * both. Layout ids not in the table give null. The array overload checks only the first view's tag
 * and returns null in every case that does not throw.
 */
package com.lanrivex.res;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.databinding.CourseMemberListBindingImpl;
import com.lanrivex.res.databinding.CourseSettingDialogBindingImpl;
import com.lanrivex.res.databinding.CourseUserDialogBindingImpl;
import com.lanrivex.res.databinding.CourseViewPagerBinding;
import com.lanrivex.res.databinding.CourseViewPagerLandBinding;
import com.lanrivex.res.databinding.CustomImageTextViewBinding;
import com.lanrivex.res.databinding.ItemCourseContentBinding;
import com.lanrivex.res.databinding.ItemCourseContentLandBinding;
import com.lanrivex.res.databinding.ItemCourseHeaderBinding;
import com.lanrivex.res.databinding.ItemCourseHeaderLandBinding;
import com.lanrivex.res.databinding.ItemCourseHistoryContentBinding;
import com.lanrivex.res.databinding.ItemCourseHistoryContentLandBinding;
import com.lanrivex.res.databinding.ItemMainToolsBinding;
import com.lanrivex.res.databinding.LayoutCoursePageToolsBinding;
import com.lanrivex.res.databinding.LayoutCourseSwitchBinding;
import com.lanrivex.res.databinding.LayoutCourseTabBinding;
import com.lanrivex.res.databinding.LayoutRankItemBinding;
import com.lanrivex.res.databinding.SecondToolsViewBindingImpl;
import com.lanrivex.res.databinding.WhiteboardClassToolsColorItemBinding;
import com.lanrivex.res.databinding.WhiteboardMainToolsBindingImpl;
import com.lanrivex.res.databinding.WhiteboardToolsItemViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
  * Maps the layout ids of this module to their generated bindings.
  */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The capacity of 17 matches the entries below. SparseIntArray.get returns 0 for an absent key,
   * so case numbers start at 1 and 0 means the layout id is not handled here.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(17);
  static {
    // Each number here must match a case in the switch of getDataBinder. Adding a layout takes a
    // new put here and a new case there, or the new id resolves to a number with no case and the
    // method returns null.
    layoutIdLookup.put(LayoutIds.courseSettingDialog, 1);
    layoutIdLookup.put(LayoutIds.courseUserDialog, 2);
    layoutIdLookup.put(LayoutIds.fragmentCourseViewPager, 3);
    layoutIdLookup.put(LayoutIds.itemCourseContent, 4);
    layoutIdLookup.put(LayoutIds.itemCourseHeader, 5);
    layoutIdLookup.put(LayoutIds.itemCourseHistoryContent, 6);
    layoutIdLookup.put(LayoutIds.itemMainTools, 7);
    layoutIdLookup.put(LayoutIds.layoutCoursePageTools, 8);
    layoutIdLookup.put(LayoutIds.layoutCourseSwitch, 9);
    layoutIdLookup.put(LayoutIds.layoutCourseTab, 10);
    layoutIdLookup.put(LayoutIds.layoutRankItem, 11);
    layoutIdLookup.put(LayoutIds.layoutWhiteboardMainTools, 12);
    layoutIdLookup.put(LayoutIds.pxxWhiteboardClassSecondToolsView, 13);
    layoutIdLookup.put(LayoutIds.viewCourseMemberListLayout, 14);
    layoutIdLookup.put(LayoutIds.viewCustomImageTextView, 15);
    layoutIdLookup.put(LayoutIds.whiteboardClassToolsColorItem, 16);
    layoutIdLookup.put(LayoutIds.whiteboardToolsItemView, 17);
  }

  /**
   * Returns a one-element list holding the mapper from the data binding library's baseAdapters
   * package; the list capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves in two steps, layout id to case number and then tag to binding class. It returns a
   * binding, returns null for an unknown layout id, or throws for a known layout whose root tag is
   * missing or unexpected.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, LayoutIds.layoutRankItem gives 11 and leads to LayoutRankItemBinding. An id
    // with no entry gives 0, fails the test below and falls through to return null.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A known layout with an untagged root cannot be matched to a variant, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only exact tag strings for its own layout. Any other tag throws
      // IllegalArgumentException with the layout name and the received tag, so a view from the
      // wrong layout fails here rather than at a later cast.
      switch(localizedLayoutId) {
        case 1: {
          if ("layout/course_setting_dialog_0".equals(tag)) {
            return new CourseSettingDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for course_setting_dialog is invalid. Received: " + tag);
        }
        case 2: {
          if ("layout/course_user_dialog_0".equals(tag)) {
            return new CourseUserDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for course_user_dialog is invalid. Received: " + tag);
        }
        // Two variants share this layout id. A "layout/" tag yields CourseViewPagerBinding and a
        // "layout-land/" tag yields CourseViewPagerLandBinding. The strings differ, so the order
        // of the checks does not change the result.
        case 3: {
          if ("layout/fragment_course_view_pager_0".equals(tag)) {
            return new CourseViewPagerBinding(component, view);
          }
          if ("layout-land/fragment_course_view_pager_0".equals(tag)) {
            return new CourseViewPagerLandBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_view_pager is invalid. Received: " + tag);
        }
        // The landscape tag is tested first here, unlike case 3. Since the two strings are
        // distinct, either order gives the same binding.
        case 4: {
          if ("layout-land/item_course_content_0".equals(tag)) {
            return new ItemCourseContentLandBinding(component, view);
          }
          if ("layout/item_course_content_0".equals(tag)) {
            return new ItemCourseContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_course_content is invalid. Received: " + tag);
        }
        case 5: {
          if ("layout-land/item_course_header_0".equals(tag)) {
            return new ItemCourseHeaderLandBinding(component, view);
          }
          if ("layout/item_course_header_0".equals(tag)) {
            return new ItemCourseHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_course_header is invalid. Received: " + tag);
        }
        case 6: {
          if ("layout/item_course_history_content_0".equals(tag)) {
            return new ItemCourseHistoryContentBinding(component, view);
          }
          if ("layout-land/item_course_history_content_0".equals(tag)) {
            return new ItemCourseHistoryContentLandBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_course_history_content is invalid. Received: " + tag);
        }
        case 7: {
          if ("layout/item_main_tools_0".equals(tag)) {
            return new ItemMainToolsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_main_tools is invalid. Received: " + tag);
        }
        case 8: {
          if ("layout/layout_course_page_tools_0".equals(tag)) {
            return new LayoutCoursePageToolsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_course_page_tools is invalid. Received: " + tag);
        }
        case 9: {
          if ("layout/layout_course_switch_0".equals(tag)) {
            return new LayoutCourseSwitchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_course_switch is invalid. Received: " + tag);
        }
        case 10: {
          if ("layout/layout_course_tab_0".equals(tag)) {
            return new LayoutCourseTabBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_course_tab is invalid. Received: " + tag);
        }
        case 11: {
          if ("layout/layout_rank_item_0".equals(tag)) {
            return new LayoutRankItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_rank_item is invalid. Received: " + tag);
        }
        case 12: {
          if ("layout/layout_whiteboard_main_tools_0".equals(tag)) {
            return new WhiteboardMainToolsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_whiteboard_main_tools is invalid. Received: " + tag);
        }
        case 13: {
          if ("layout/pxx_whiteboard_class_second_tools_view_0".equals(tag)) {
            return new SecondToolsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pxx_whiteboard_class_second_tools_view is invalid. Received: " + tag);
        }
        case 14: {
          if ("layout/view_course_member_list_layout_0".equals(tag)) {
            return new CourseMemberListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_course_member_list_layout is invalid. Received: " + tag);
        }
        case 15: {
          if ("layout/view_custom_image_text_view_0".equals(tag)) {
            return new CustomImageTextViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_custom_image_text_view is invalid. Received: " + tag);
        }
        case 16: {
          if ("layout/whiteboard_class_tools_color_item_0".equals(tag)) {
            return new WhiteboardClassToolsColorItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whiteboard_class_tools_color_item is invalid. Received: " + tag);
        }
        case 17: {
          if ("layout/whiteboard_tools_item_view_0".equals(tag)) {
            return new WhiteboardToolsItemViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for whiteboard_tools_item_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from layoutIdLookup. Its values are exactly 1 to 17, and each
    // of those cases either returns or throws.
    return null;
  }

  /**
   * Array form, called with several root views for one layout. None of the layouts here resolves
   * through it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. A null tag on a known layout throws; otherwise control
      // reaches the null return.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
