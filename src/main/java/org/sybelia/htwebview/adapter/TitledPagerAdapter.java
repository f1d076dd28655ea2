/*
 * ViewPager adapter over a fixed list of pre-built views, each of which serves as its own page
 * key. It also has optional per-page titles.
 */
package org.sybelia.htwebview.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TitledPagerAdapter extends PagerAdapter {
  private List<View> views;
  private String[] titles;

  public TitledPagerAdapter(List<View> views) {
    this.views = views;
  }

  public void setTitles(String[] titles) {
    this.titles = titles;
  }

  @Override
  public int getCount() {
    return views.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // The titles array is indexed by page position, so it needs an entry for each view; without
    // titles, the PagerAdapter default is used.
    if (titles != null) return titles[position];
    else return super.getPageTitle(position);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Returns the view itself as the page key, which is why isViewFromObject compares by identity.
    container.addView(views.get(position));
    return views.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(views.get(position));
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
