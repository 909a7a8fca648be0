/*
 * Plain AppCompat screen that only inflates activity_search in onCreate, without BaseActivity's
 * title or data hooks.
 */
package com.drabera.unicare.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drabera.unicare.R;

public class SearchActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search);
	}
}
