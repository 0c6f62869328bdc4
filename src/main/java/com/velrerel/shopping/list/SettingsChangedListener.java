package com.velrerel.shopping.list;

/**
 * Called with the settings before and after a change.
 */
interface SettingsChangedListener {
    void onSettingsChanged(AppSettings oldSettings, AppSettings newSettings);
}
