/*
 * Process-wide application object that owns the database adapter, the current AppSettings and the
 * synchronization manager, and acts as a hub for listeners. onCreate opens the database, seeds and
 * reads settings from the default shared preferences, then creates the sync manager and, if
 * credentials are stored, starts a sync. Later edits to the culture, measure system, theme or
 * currency preferences rebuild the settings and notify settings listeners. Sync callbacks arrive
 * here first and are forwarded to every registered synchronization listener. A static instance
 * gives other code access to this object.
 */
package com.velrerel.shopping.list;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.velrerel.shopping.list.DataBase.Culture;
import com.velrerel.shopping.list.DataBase.Currency;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.MeasureSystem;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.sync.ISynchronizationListener;
import com.velrerel.shopping.list.sync.LogInInfo;
import com.velrerel.shopping.list.sync.RegistrationInfo;
import com.velrerel.shopping.list.sync.SyncUpdateType;
import com.velrerel.shopping.list.sync.SynchronizationManager;
import com.velrerel.shopping.list.sync.UpdateSyncData;
import com.parse.ParseException;
import com.velrerel.all.AppRater;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TotebagApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener,
		ISynchronizationListener {

	private AppSettings mSettings;
	private ArrayList<SettingsChangedListener> listeners;
	private ArrayList<Preference.OnPreferenceClickListener> preferenceClickListeners;
	private ArrayList<ISynchronizationListener> synchronizationListener;
	private IDataChangedListener contentDataListener;
	private SynchronizationManager mSynchronizationManager;
	private Locale mSystemLocale;
    private IAdsProvider mAdsProvider;
	private DBAdapter mDBAdapter;
	private Content mContent;

	public void onCreate() {
		super.onCreate();

		// Set before anything else so getInstance and getContext return this object from here on.
		mInstance = this;
		
		// get System settings
		
		mSystemLocale = getLocale();
		
		// Create listener collections
		
		listeners = new ArrayList<SettingsChangedListener>();
		
		preferenceClickListeners = new ArrayList<Preference.OnPreferenceClickListener>();
		
		synchronizationListener = new ArrayList<ISynchronizationListener>();
		
		// open database
		
		openDBAdapter(this);
		
		// Read all settings from preferences and listen for later changes
		
		SharedPreferences prefs = getPreferences();
		if(prefs != null){
			prefs.registerOnSharedPreferenceChangeListener(this);
			updateAppSettings(prefs);
		}

		// Created after the database is open because it takes mDBAdapter. This object is passed as
		// its listener, so sync results reach onLogInAnswer and the other callbacks below before
		// being forwarded.
		mSynchronizationManager = new SynchronizationManager(this, mDBAdapter, this);
		mSynchronizationManager.initialize();

		// With stored credentials, a sync is started right away.
		if(PreferencesHelper.isLogined(this)){
			tryLogin();
		}

		// Counts this launch for the rate dialog, before MainActivity.onStart asks whether to show it.
		AppRater.INSTANCE.onAppLaunch(this);
	}

	/**
	 * Starts a sync with the stored name and password; if the stored login info is empty, nothing
	 * happens.
	 */
	private void tryLogin(){
		LogInInfo info = PreferencesHelper.getLogInInfo(this);

		if(!info.isEmpty()){
			mSynchronizationManager.sync(info.getName(), info.getPassword());
		}
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * Maps a culture name to its language with a fixed country, e.g. "ru" to ru_RU; any other name
	 * gives null.
	 */
	private Locale createLocale(Culture culture){

		Locale locale = null;
		
		if(culture.getName().compareTo("en") == 0){
			 locale = new Locale("en", "US");
		}
		else if(culture.getName().compareTo("ru") == 0){
			locale = new Locale("ru", "RU");
		}
		else if(culture.getName().compareTo("es") == 0){
			// Spanish
			locale = new Locale("es", "ES");
		}
		else if(culture.getName().compareTo("ja") == 0){
			// Japanese
			locale = new Locale("ja", "JP");
		}
		else if(culture.getName().compareTo("it") == 0){
			// Italian
			locale = new Locale("it", "IT");
		}
		else if(culture.getName().compareTo("de") == 0){
			// German
			locale = new Locale("de", "DE");
		}
		else if(culture.getName().compareTo("fr") == 0){
			// French
			locale = new Locale("fr", "FR");
		}
		else if(culture.getName().compareTo("pt") == 0){
			// Portuguese
			locale = new Locale("pt", "PT");
		}
		else{
			locale = null;
		}
		
		return locale;
	}
	
	
	@SuppressLint("NewApi")
	private void setCurrentAppLocale(Culture culture){
		
		Locale locale = createLocale(culture);
		
		// A null locale leaves the app's language as it is.
		if(locale != null){
			Locale.setDefault(locale);
			Configuration config = getResources().getConfiguration(); 
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Rebuilds AppSettings from preferences; runs once at startup and again whenever one of the
	 * four watched keys changes.
	 */
	private void updateAppSettings(SharedPreferences prefs) {
		
		// Look for languages, measure systems, themes in preferences and read values 
		// which will be assigned to our single settings class
		if (prefs.getString("CultureID", "unknown").compareTo("unknown") == 0) {
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("CultureID", "-1");
			editor.putString("MeasureSystemID", "-1");
			editor.putString(getString(R.string.pref_currency_button_key), "-1");
			editor.putString("ThemeType", AppThemeType.Orange.getCodeAsString());
			editor.commit();
		}

		// Long.parseLong and Integer.parseInt throw NumberFormatException if a stored value is not
		// numeric.
		long cultureID = Long.parseLong(prefs.getString("CultureID", "-1"));
		long measureSystemID = Long.parseLong(prefs.getString("MeasureSystemID", "-1"));
		int themeType = Integer.parseInt(prefs.getString("ThemeType", AppThemeType.Orange.getCodeAsString()));
		
		Culture culture = null;
		if(cultureID < 0){
			// Try to determine culture for current locale
			culture = null;
		}
		else{
			culture = mDBAdapter.getCulture(cultureID);
		}
		// If no culture is returned or we are initializing app for first time
		// determine locale. OnSystemChanged can munually select different
		// culture for new locale than system uses, but if no culture is selected
		// we will update it to culture for current system locale 
		
		if(culture == null){
			culture = getDefaultCulture(mSystemLocale.getLanguage());
			// The locale is switched only when the system language differs from the current
			// resources language. E.g. with system "ru" after an earlier choice set English: the
			// culture is the "ru" one, "ru" differs from "en", so the app goes back to Russian. If
			// both are "ru", nothing is reset.
			if(mSystemLocale.getLanguage().compareTo(getLocale().getLanguage()) != 0){
				setCurrentAppLocale(culture);
			}
		}
		else{
			// An explicit culture is applied even when it matches the system language.
			setCurrentAppLocale(culture);
		}

		MeasureSystem measureSystem = null;
		if(measureSystemID < 0){
			measureSystem = null;
		}
		else{
			measureSystem = mDBAdapter.getMeasureSystem(measureSystemID);
		}

		if(measureSystem == null){
			// Falls back by culture: culture ID 1 picks measure system 1, any other culture picks
			// 2.
			measureSystem = getDefaultMeasureSystem(culture);
		}
		
		long currencyID = Long.parseLong(prefs.getString(getString(R.string.pref_currency_button_key), "-1"));
		// Looked up with the stored ID as is, including the seeded -1.
		Currency currency = mDBAdapter.getCurrency(currencyID);

		
		// Create new settings and fire callbacks for all listeners. If listeners will need to 
		// compare old and new settings they can use recreated settings value
		
		AppSettings oldSettings = mSettings;
		// A new object instead of mutating the old one, so listeners receive both versions and can
		// compare them. The database is told the new culture and measure system IDs before any
		// listener runs.
		mSettings = new AppSettings(culture, measureSystem, AppThemeType.getFromCode(themeType), currency);
		mDBAdapter.updateCurrentCulture(mSettings.getCultureID());
		mDBAdapter.updateCurrentMeasureSystem(mSettings.getMeasureSystemID());

		for (SettingsChangedListener listener : listeners) {
			listener.onSettingsChanged(mSettings, oldSettings);
		}
		// The old skin is disposed only after every listener has seen oldSettings, so they can
		// still read it during the callback; on the first call there is no old object.
		if(oldSettings != null){
			oldSettings.getSkin().dispose();
		}
	}
	
	@SuppressLint("NewApi")
	private Locale getLocale(){
		Locale locale = null;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = getResources().getConfiguration().getLocales().get(0);
		}else {
			locale = getResources().getConfiguration().locale;
		}
		
		return locale;
	}
	
	/**
	 * An unknown language falls back to culture id 1.
	 */
	private Culture getDefaultCulture(String languageCode) {

		Culture culture = null;

		culture = mDBAdapter.getCulture(languageCode);
		if (culture == null) {
			culture = mDBAdapter.getCulture(1L);
		}

		return culture;
	}

	private MeasureSystem getDefaultMeasureSystem(Culture culture) {

		MeasureSystem result = null;
		if (culture.getID() == 1) {
			result = mDBAdapter.getMeasureSystem(1L);
		}
		else {
			result = mDBAdapter.getMeasureSystem(2L);
		}

		return result;
	}

	public AppSettings getSettings() {
		return mSettings;
	}

	/**
	 * Reopens the database if closeDBAdapter was called earlier, so callers get an open adapter.
	 */
	public DBAdapter getDBAdapter() {
		
		// be sure that db is created
		
		if(mDBAdapter == null){
			openDBAdapter(this);
		}
		
		return mDBAdapter;
	}
	
	public void closeDBAdapter(){
		if (mDBAdapter != null) {
			mDBAdapter.close();
			mDBAdapter = null;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Ignores every key except the four that feed AppSettings, so unrelated preference writes
		// neither rebuild settings nor dispose the current skin.
		if (key.compareTo("CultureID") != 0 && key.compareTo("MeasureSystemID") != 0
				&& key.compareTo("ThemeType") != 0 && key.compareTo(getString(R.string.pref_currency_button_key)) != 0) {
			return;
		}

		updateAppSettings(sharedPreferences);
	}

	void openDBAdapter(Context context){
		// Closes any adapter already held, so reopening never leaves two adapters open on the same
		// file.
		closeDBAdapter();
		mDBAdapter = new DBAdapter(context, "lists.db"); 
		mDBAdapter.open();
	}
	
	/**
	 * Duplicate registrations are ignored, so each listener is called at most once per settings
	 * change.
	 */
	public void addSettingsChangedListener(SettingsChangedListener listener) {
		if (listeners.contains(listener)) {
			return;
		}

		listeners.add(listener);
	}
	
	public void removeSettingsChangedListener(SettingsChangedListener listener){
		if (listeners.contains(listener) == false) {
			return;
		}
		
		listeners.remove(listener);
	}
	
	public void notifyOnPreferenceClick(Preference preference) {
		for (Preference.OnPreferenceClickListener listener : preferenceClickListeners) {
			listener.onPreferenceClick(preference);
		}
	}
	
	public void registerPreferenceButtonClickListener(Preference.OnPreferenceClickListener listener) {
		if (preferenceClickListeners.contains(listener) == true) {
			return;
		}
		
		preferenceClickListeners.add(listener);
	}
	
	public void unRegisterPreferenceButtonClickListener(Preference.OnPreferenceClickListener listener) {
		if (preferenceClickListeners.contains(listener) == false) {
			return;
		}
		
		preferenceClickListeners.remove(listener);
	}
	
	public void registerSynchronizationListener(ISynchronizationListener listener){
		if(synchronizationListener.contains(listener)){
			return;
		}
		
		synchronizationListener.add(listener);
	}
	
	public void unRegisterSynchronizationListener(ISynchronizationListener listener){
		if(synchronizationListener.contains(listener) == false){
			return;
		}
		
		synchronizationListener.remove(listener);
	}
	
	/**
	 * Holds a single listener: registering replaces the previous one, and unregistering clears
	 * whichever listener is held.
	 */
	public void registerDataChangedListener(IDataChangedListener listener){
		contentDataListener = listener;
	}
	
	public void unRegisterDataChangedListener(){
		contentDataListener = null;
	}
	
	public void onDataChanged(){
		if(contentDataListener != null){
			contentDataListener.onDataChanged();
		}
	}
	
	public SynchronizationManager getSynchronizationManager(){
		return mSynchronizationManager;
	}

	//Implement ISynchronizationListener
	
	@Override
	public void onRegisterUserAnswer(boolean success, RegistrationInfo info, ParseException e) {
		for (ISynchronizationListener listener : synchronizationListener) {
			listener.onRegisterUserAnswer(success, info, e);
		}
	}

	@Override
	public void onLogInAnswer(boolean success, LogInInfo info, ParseException e) {
		
		// Credentials are saved only on success, and before listeners run; on failure any
		// credentials saved earlier stay in place.
		if(success){
			PreferencesHelper.saveLogInInfo(this, info);
		}
		
		for (ISynchronizationListener listener : synchronizationListener) {
			listener.onLogInAnswer(success, info, e);
		}
	}
	
	@Override
	public void onSyncCompleted(List<UserList> updateLists, List<Element> updateElements) {
		for (ISynchronizationListener listener : synchronizationListener) {
			listener.onSyncCompleted(updateLists, updateElements);
		}
	}
	/**
	 * Null until onCreate runs; getContext dereferences it, so calling that earlier throws
	 * NullPointerException.
	 */
	private static TotebagApplication mInstance;

	public static TotebagApplication getInstance(){
		return mInstance;
	}

	public static Context getContext(){
		return mInstance.getApplicationContext();
	}

    public static String getAppPackageName() {
        return getContext().getPackageName();
    }

    /**
     * The application only stores the provider that other code registers, replacing any earlier
     * one; registerContent works the same way.
     */
    public void registerAdsProvider(IAdsProvider provider){
        mAdsProvider = provider;
    }

    public IAdsProvider getAdsProvider(){
        return mAdsProvider;
    }

	@Override
	public void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> values) {
		for (ISynchronizationListener listener : synchronizationListener) {
			listener.onUpdateServerID(type, values);
		}
	}

	@Override
	public void onLogOut() {
		for (ISynchronizationListener listener : synchronizationListener) {
			listener.onLogOut();
		}
	}

	public void registerContent(Content content){
		mContent = content;
	}

	public Content getContent() {
		return mContent;
	}
}
