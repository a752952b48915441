package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.StatusBarHelper;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.activities.MainActivity;

/**
 * A base fragment with a view switcher to switch between loading view and content view if needed.
 * Note: Only MainActivity and its sub-classes are supported
 */
public abstract class BaseFragment<T extends View> extends Fragment implements TitledItem {

  // fields.
  private MainActivity activity;
  private int layoutId;
  private ViewSwitcher switcher;
  private T contentView;
  private TextView progressText;

  /**
   * Creates a base fragment.
   * @param layoutId Contains the layout id of the content view.
   */
  public BaseFragment(int layoutId) {
    this.layoutId = layoutId;
  }

  /**
   * Raised when the content view was attached to the parent view.
   * @param activity The hosting activity.
   * @param view The content view.
   */
  public abstract void onViewReady(Activity activity, T view);

  /**
   * Sets the control as busy: shows the loading view while busy, the content view otherwise.
   * @param value Indicates if the system is busy or not.
   */
  public void setBusy(boolean value){
    // Calls made before onCreateView are ignored because the switcher is still null. Index 0 is
    // the loading view and index 1 is the content view added in onCreateView.
    if(switcher != null && switcher.getChildCount() >= 1){
      WikiLog.info("BaseFragment.isBusy = " + value);
      if(value) switcher.setDisplayedChild(0);
      else switcher.setDisplayedChild(1);
    }
  }

  /**
   * Raised when the user pushes the back button.
   */
  public boolean onBackPressed(){
    // By default the back press is not consumed, so the host activity handles it.
    return false;
  }

  public MainActivity getMainActivity(){
    return activity;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // apply the status bar padding.
    if (activity.getThemeId() == R.style.AppTheme) {
      // The status bar padding is applied only under AppTheme, and before onViewReady so that
      // subclasses get an already padded view.
      StatusBarHelper.setSystemBarPadding(activity, contentView, -1);
    }
    onViewReady(activity, contentView);
  }

  @Override
  public void onAttach(Activity activity) {
      // Any host other than MainActivity aborts attachment with IllegalStateException before
      // super.onAttach runs.
      android.support.v4.app.FragmentActivity hostActivity = getActivity();
      if (hostActivity != null && hostActivity instanceof MainActivity){
          this.activity = (MainActivity)hostActivity;
      }
      else {
        throw new IllegalStateException("Only MainActivity is supported");
      }
      super.onAttach(activity);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // take care of the changed padding of the status bar.
    if (contentView != null) {
      if (activity.getThemeId() == R.style.AppTheme) {
        StatusBarHelper.setSystemBarPadding(activity, contentView, -1);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Not attached here; the fragment manager attaches the returned switcher.
    switcher = (ViewSwitcher)inflater.inflate(R.layout.base_fragment, container, false);
    progressText = (TextView)switcher.findViewById(R.id.progressbarText);
    // The cast to T is unchecked. If the root of layoutId is not a T, the ClassCastException
    // surfaces later, where a subclass uses the view.
    contentView = (T)inflater.inflate(layoutId, null);
    switcher.addView(contentView);
    return switcher;
  }
}
