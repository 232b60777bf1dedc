package com.lb.library.configuration;

import android.content.res.Configuration;

/**
 * Receives the configuration changes of a Configuration*Layout.
 */
public interface ConfigurationListener
{
    void onConfigurationChanged(Configuration newConfig);
}
