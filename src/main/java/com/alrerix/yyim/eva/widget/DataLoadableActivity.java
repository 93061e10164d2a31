/*
 * Abstract activity that, by default, starts a background query as soon as it is created. The
 * query runs the subclass's queryData off the main thread and hands its result to refreshToView. A
 * failed DataFromServer first triggers noSucessOnPostExecuteImpl.
 */
package com.alrerix.yyim.eva.widget;

import android.os.Bundle;

import com.eva.framework.dto.DataFromServer;

/**
 * 异步获取数据及处理的Activity
 *
 */
public abstract class DataLoadableActivity extends ActivityRoot {

   /**
    * This must be set to false before this class's onCreate runs, or the load on create still
    * happens.
    */
   private boolean loadDataOnCreate = true;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      if (isLoadDataOnCreate()) {
         loadData();
      }
   }

   public void loadData(String... parameters) {
      loadData(true, parameters);
   }

   public void loadData(boolean showProgress, String... parameters) {
      // Each call starts a new task, so overlapping calls run in parallel.
      new QueryDataWorder(showProgress).execute(parameters);
   }

   protected abstract DataFromServer queryData(String... parameters);

   protected abstract void refreshToView(Object result);

   protected void noSucessOnPostExecuteImpl(Object result) {
      finish();
   }

   public boolean isLoadDataOnCreate() {
      return loadDataOnCreate;
   }

   public void setLoadDataOnCreate(boolean loadDataOnCreate) {
      this.loadDataOnCreate = loadDataOnCreate;
   }

   private class QueryDataWorder extends DataLoadingAsyncTask<String, Integer, DataFromServer> {

      public QueryDataWorder(boolean showProgress) {
         super(DataLoadableActivity.this);
         setShowProgress(showProgress);
      }

      @Override
      protected DataFromServer doInBackground(String... parameters) {
         return queryData(parameters);
      }

      @Override
      protected void onPostExecuteImpl(Object result) {
         // A null result or a non-DataFromServer result skips the failure hook. By default the
         // failure hook finishes the activity, but refreshToView is still called with the same
         // result either way.
         if (result != null && result instanceof DataFromServer) {
            if (!((DataFromServer) result).isSuccess()) {
               noSucessOnPostExecuteImpl(result);
            }
         }
         refreshToView(result);
      }
   }

}
