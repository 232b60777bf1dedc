/*
 * Base fragment that inflates the layout given by getLayoutId, hands the fresh view to setupViews,
 * and tracks whether that view is currently alive. Subclasses check this flag in asynchronous
 * callbacks so they can skip work after onDestroyView.
 */
package app.prinolia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseViewFragment extends Fragment {


    protected View rootView;
    /**
     * Starts true because no view exists before onCreateView; it is false only between
     * onCreateView and onDestroyView.
     */
    private boolean viewDestroyed = true;
    protected FragmentActivity activity;

    protected abstract int getLayoutId();

    protected View inflateContentView(LayoutInflater layoutInflater) {
        // 获取布局id
        return layoutInflater.inflate(getLayoutId(), null);
    }

    @Override
    public Context getContext() {
        // Returns the cached activity rather than the framework's host context; it is null before
        // attachment and is never cleared afterwards.
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, otherwise this cast throws.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        rootView = inflateContentView(inflater);
        viewDestroyed = false;
        // 设置各个子view控件
        setupViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected abstract void setupViews(View rootView, LayoutInflater inflater, Bundle bundle);

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }
}
