/*
 * A FrameLayout that passes each configuration change it receives on to a single registered
 * listener. Register it once the view exists; changes that come before that, or while the listener
 * is null, go to no one.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that forwards its configuration changes to a ConfigurationListener.
 */
public class ConfigurationFrameLayout extends FrameLayout
{
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    private ConfigurationListener listener;

    public ConfigurationFrameLayout(Context context)
    {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ConfigurationListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        // The view handles the change itself before the listener is told.
        super.onConfigurationChanged(newConfig);
        if (listener != null)
        {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
