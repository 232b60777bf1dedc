/*
 * Base fragment for screens hosted by a BaseActivity. It inflates the layout from getLayoutId and
 * passes it to setupViews, and it logs lifecycle steps under the subclass's simple name.
 * Subclasses opt into EventBus by overriding shouldRegisterBus; registration happens in onAttach
 * and removal in onDetach.
 */
package app.steps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.stepcounter.base.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import app.eventbus.EventBus;
import app.util.Logger;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected BaseActivity activity;
    private final AtomicBoolean destroyed = new AtomicBoolean(true);

    protected abstract int getLayoutId();

    protected View inflateContentView(LayoutInflater layoutInflater) {
        // 获取布局id
        return layoutInflater.inflate(getLayoutId(), null);
    }

    /**
     * Read in both onAttach and onDetach, so an override must return the same answer each time, or
     * registration and unregistration get out of step.
     */
    protected boolean shouldRegisterBus() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity, otherwise this cast throws.
        this.activity = (BaseActivity) activity;
        if (shouldRegisterBus()) {
            // Registered before super.onAttach and unregistered in onDetach, one pair per
            // attachment.
            EventBus.getInstance().register(this);
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    /**
     * Final so every subclass goes through the same inflate-then-setupViews order; customise
     * through getLayoutId, inflateContentView or setupViews.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName(), "onCreateView");
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        rootView = inflateContentView(inflater);
        destroyed.set(false);
        // 设置各个子view控件
        setupViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected abstract void setupViews(View rootView, LayoutInflater inflater, Bundle bundle);

    @Override
    public void onDestroyView() {
        destroyed.set(true);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.d(getClass().getSimpleName(), "onDetach");
        if (shouldRegisterBus()) {
            EventBus.getInstance().unregister(this);
        }
        super.onDetach();
    }
}
