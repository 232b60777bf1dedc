/*
 * Serves a list of fragments and their titles as pager pages. setData replaces both lists and
 * refreshes the pager.
 */
package app.adapters;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.steps.ui.BaseFragment;

import app.util.CollectionUtils;

public class StatsPagerAdapter extends FragmentStatePagerAdapter {
  private final List<String> titles = new ArrayList<>();
  private final List<BaseFragment> fragments = new ArrayList<>();

  @SuppressLint("WrongConstant")
  public StatsPagerAdapter(FragmentManager fm) {
    // Only the shown page is moved to the resumed state; the others stay at a lower lifecycle
    // state.
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
  }

  @Override
  public int getCount() {
    return CollectionUtils.size(fragments);
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Reporting every page as gone makes the pager rebuild all pages after each setData, instead
    // of keeping old fragments at old positions.
    return POSITION_NONE;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    if (position >= 0 && position < CollectionUtils.size(titles)) {
      return titles.get(position);
    }
    // When the titles list is shorter than the fragments list, the fragment's class name is used
    // as the title.
    return fragments.get(position).getClass().getSimpleName();
  }

  @NonNull
  @Override
  public BaseFragment getItem(int position) {
    return fragments.get(position);
  }

  public void setData(List<BaseFragment> fragments, List<String> titleList) {
    titles.clear();
    if (CollectionUtils.size(titleList) > 0) {
      titles.addAll(titleList);
    }

    this.fragments.clear();
    if (CollectionUtils.size(fragments) > 0) {
      this.fragments.addAll(fragments);
    }
    notifyDataSetChanged();
  }
}
