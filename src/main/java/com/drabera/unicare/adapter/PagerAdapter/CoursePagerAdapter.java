/*
 * Builds one article-list page per article type. Each page is titled with the type's name and
 * created from the type's id.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabera.unicare.bean.article.ArticleType;
import com.drabera.unicare.fragment.ArticleListFragment;

import java.util.ArrayList;

public class CoursePagerAdapter extends FragmentPagerAdapter {


    private ArrayList<ArticleType.DataType> articleTypes;

    public CoursePagerAdapter(FragmentManager fm, ArrayList<ArticleType.DataType> articleTypes) {
        super(fm);
        this.articleTypes = articleTypes;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getPageTitle and getItem, which do not check for null,
        // are not reached.
        return articleTypes==null?0:articleTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return articleTypes.get(position).articleTypeName;
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleListFragment.newInstance(articleTypes.get(position).articleTypeId);
    }
}
