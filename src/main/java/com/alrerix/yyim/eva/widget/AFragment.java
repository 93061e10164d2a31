/*
 * Fixes the setup order of a fragment's view: the subclass inflates the view, then data is
 * prepared, then widgets are built against that view.
 */
package com.alrerix.yyim.eva.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类：inflaterView() 给出视图后先 initData() 备好数据，再 initWidget() 按数据建控件。
 */
public abstract class AFragment extends Fragment
{
	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflaterView(inflater, container, savedInstanceState);
		// initData() runs before initWidget(), so widget setup can rely on prepared data. Both get
		// only the view that inflaterView() returned.
		initData();
		initWidget(view);
		return view;
	}

	protected void initWidget(View parentView)
	{
	}

	protected void initData()
	{
	}
}
