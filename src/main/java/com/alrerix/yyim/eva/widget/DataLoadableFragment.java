/*
 * Abstract fragment that inflates a wrapper layout with two ViewStubs, one filled with
 * loadingLayout and one with the subclass's contentLayout. The loading view starts visible and the
 * content view starts hidden. showContent and showLoading switch between the two.
 */
package com.alrerix.yyim.eva.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alrerix.yyim.R;

/**
 * 异步获取数据及处理的Fragment
 */
public abstract class DataLoadableFragment extends BaseFragment {

   protected View loadingView = null;
   protected View contentView = null;

   @Override
   protected View initViews(LayoutInflater inflater, ViewGroup container) {
      View root = inflater.inflate(R.layout.common_fragment_loading_layout, container, false);
      ViewStub loadingViewStub = (ViewStub) root.findViewById(R.id.loadingViewStub);
      ViewStub contentViewStub = (ViewStub) root.findViewById(R.id.contentViewStub);

      // The layout resource must be set before inflate. A ViewStub can only inflate once, so each
      // call inflates a fresh root.
      loadingViewStub.setLayoutResource(loadingLayout());
      loadingView = loadingViewStub.inflate();

      contentViewStub.setLayoutResource(contentLayout());
      contentView = contentViewStub.inflate();
      // Hidden at first so only the loading view shows until showContent is called.
      contentView.setVisibility(View.GONE);

      return root;
   }

   protected int loadingLayout() {
      return R.layout.common_fragment_loading_progress;
   }

   protected abstract int contentLayout();

   protected void showContent() {
      // Returns early when the content is already visible, so repeated calls change nothing.
      if (contentView.getVisibility() == View.VISIBLE) {
         return;
      }
      loadingView.setVisibility(View.GONE);
      contentView.setVisibility(View.VISIBLE);
   }

   protected void showLoading() {
      if (loadingView.getVisibility() == View.VISIBLE) {
         return;
      }
      loadingView.setVisibility(View.VISIBLE);
      contentView.setVisibility(View.GONE);
   }

}
