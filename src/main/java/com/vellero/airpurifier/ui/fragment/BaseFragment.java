/*
 * Fragment base that builds its view once and returns it on every later onCreateView; processLogic
 * and setListener run only on that first build.
 */
package com.vellero.airpurifier.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellero.airpurifier.App;
import com.vellero.loon.Loon;

/**
 * Fragment基类: the layout comes from @IqeggALayout and the @IqeggAView fields are bound once;
 * a fragment shown again keeps its views.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected App mApp;

	protected View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the fragment returns, the kept view may still sit in its old container, and a view
		// that has a parent cannot be added again, so it is detached first.
		if (mRootView == null) {
			mApp = App.getInstance();
			mRootView = Loon.injectView2ViewHolderOrFragment(this, getActivity());
			processLogic(savedInstanceState);
			setListener();
		} else if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	protected View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	protected void processLogic(Bundle savedInstanceState) {
	}

	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}
}
