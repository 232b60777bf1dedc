/*
 * A vertical LinearLayout that inflates a toolbar layout and wraps its toolbar, an optional
 * app-wall button and an optional spacer view. The child views are looked up in onFinishInflate.
 * setupToolbar hands the toolbar to a BaseActivity and caches that activity's action bar. The
 * title, subtitle and title-colour setters then go through the action bar when it is present, and
 * through the toolbar otherwise. Every setter for the app wall and the spacer does nothing when
 * that view is absent from the layout.
 */
package com.prisario.stepcounter.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.stepcounter.base.BaseActivity;

import appwall.AppWallManager;
import tool.fitness.step.counter.pedometer.R;

public class CustomToolbarLayout extends LinearLayout {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private LinearLayout appWall;
    private View spaceView;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        LinearLayout.inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public void addToToolbar(View view, ViewGroup.LayoutParams layoutParams) {
        addContentToToolbar(view, layoutParams, true);
    }

    public void addContentToToolbar(final View view, ViewGroup.LayoutParams layoutParams, boolean fillSpace) {
        toolbar.addView(view, layoutParams);
    }

    public void setupBackNavigation(final BaseActivity activity, String title) {
        // Uses the back drawable as the navigation icon and routes taps on it to the activity's
        // onBackPressed.
        setupToolbar(activity, title, R.drawable.vector_back_balck, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * The action bar is read only after the toolbar has been handed to the activity. From then on
     * the title, subtitle and colour setters go through it whenever it is non-null. A
     * NavigationIcon of 0 leaves both the icon and the click listener untouched.
     */
    public void setupToolbar(final BaseActivity activity, String title, int NavigationIcon, OnClickListener listener) {
        toolbar.setTitle(title);
        activity.setToolbar(toolbar);
        actionBar = activity.getActionBarCompat();
        if (NavigationIcon != 0) {
            toolbar.setNavigationIcon(NavigationIcon);
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * This is the only place where toolbar is assigned, so the toolbar methods need this view to
     * have been inflated from XML first. Tapping the app-wall view, when the layout has one, opens
     * the wall through AppWallManager.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(getContext(), R.style.ToolbarTitle);
        appWall = findViewById(R.id.appwall);
        if (null != appWall) {
            appWall.setOnClickListener(v -> AppWallManager.getInstance().openWall(getContext()));
        }
        spaceView = findViewById(R.id.toolbar_space);
    }

    public void setAppWallVisibility(int visibility) {
        if (null == appWall) {
            return;
        }
        appWall.setVisibility(visibility);
    }

    /**
     * size is the spacer's width in pixels. It is applied by writing to the spacer's existing
     * layout params and setting them again.
     */
    public void setSpaceSize(int size) {
        if (null != spaceView) {
            ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
            layoutParams.width = size;
            spaceView.setLayoutParams(layoutParams);
        }
    }

    public void setSpaceVisibility(int visibility) {
        if (null != spaceView) {
            spaceView.setVisibility(visibility);
        }
    }

    /**
     * The subtitle goes to the cached action bar if setupToolbar has run, and to the toolbar
     * directly otherwise.
     */
    public void setSubTitle(String subTitle) {
        if (null != actionBar) {
            actionBar.setSubtitle(subTitle);
        } else {
            toolbar.setSubtitle(subTitle);
        }
    }

    public void setTitle(String title) {
        if (null != actionBar) {
            actionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    /**
     * Without a cached action bar, the colour is applied straight to the toolbar's title.
     */
    public void setTitleColor(int color) {
        if (null != actionBar) {
            // This looks up the platform's action_bar_title id within this view. If no such view
            // is found, as with the support toolbar, the toolbar's own title takes the colour.
            TextView titleView = findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
            if (null != titleView) {
                titleView.setTextColor(color);
            } else {
                toolbar.setTitleTextColor(color);
            }
        } else {
            toolbar.setTitleTextColor(color);
        }
    }
}
