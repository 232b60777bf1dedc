/*
 * A ConstraintLayout that passes each configuration change it receives, such as rotation or a new
 * locale, on to one listener. Callers register the listener after building the layout, and a null
 * listener turns forwarding off.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that forwards its configuration changes to a ConfigurationListener.
 */
public class ConfigurationConstraintLayout extends ConstraintLayout
{
    /**
     * One listener at a time; setting another replaces it.
     */
    private ConfigurationListener listener;

    public ConfigurationConstraintLayout(Context context)
    {
        super(context);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr)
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
        // super runs first, so the layout has taken the new configuration before the listener sees
        // it.
        super.onConfigurationChanged(newConfig);
        if (listener != null)
        {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
