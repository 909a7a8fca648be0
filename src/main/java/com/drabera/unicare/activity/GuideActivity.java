/*
 * A screen built on BaseActivity that supplies only its layout, activity_guide, an empty title and
 * no title button. Every other setup hook is left empty, so it neither reads extras nor loads data
 * nor reacts to clicks.
 */
package com.drabera.unicare.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class GuideActivity extends BaseActivity
{
	@Override
	protected String getTitleText()
	{
		return "";
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_guide;
	}

	@Nullable
	@Override
	protected View createTitleButton()
	{
		return null;
	}

	@Override
	protected void readExtras(@Nullable Bundle bundle)
	{

	}

	@Override
	protected void initView(View contentView)
	{

	}

	@Override
	protected void loadData()
	{

	}

	@Override
	protected void initListeners()
	{

	}

	@Override
	protected void onViewClicked(View view)
	{

	}
}
