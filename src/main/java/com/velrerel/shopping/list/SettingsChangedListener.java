package com.velrerel.shopping.list;

/**
 * Called with the settings after and before a change.
 */
interface SettingsChangedListener {
    void onSettingsChanged(AppSettings newSettings, AppSettings oldSettings);
}
