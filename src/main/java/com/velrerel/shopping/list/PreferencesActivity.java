/*
 * Builds and maintains the settings screen. It inflates the preference XML, removes the ads button
 * and wires the other buttons. It fills the measure-system, language and currency lists from the
 * database behind a leading automatic entry, fills the theme list, sets localized labels and
 * paints the header and list with the current Skin. It listens for settings changes from onCreate
 * until onDestroy. A language change re-applies labels and rebuilds the localized lists, while a
 * theme change rebuilds the whole preference screen. Leaving by header tap or back key plays the
 * downward animation.
 */
package com.velrerel.shopping.list;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.Culture;
import com.velrerel.shopping.list.DataBase.Currency;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.MeasureSystem;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class PreferencesActivity extends PreferenceActivity implements SettingsChangedListener, Preference.OnPreferenceClickListener
{
    /**
     * Key of the common settings category; setupAdsButton looks up the same string as a literal.
     */
    static final String COMMON_SETTINGS = "CommonSettings";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before updatePreferenses, because setHeader and updateUIStrings find header
        // views inside this layout.
        setContentView(R.layout.preferences_activity);

        updatePreferenses();

        // Registered only after the screen is built, so onSettingsChanged finds the preferences in
        // place; onDestroy removes it again.
        Utils.addSettingsChangedListener(this, this);
    }

    /**
     * Called from onCreate and again from updateScreen after the old screen is cleared. Buttons
     * are wired first, then lists and labels filled, then colours applied.
     */
    private void updatePreferenses() {
        addPreferencesFromResource(R.xml.preferences);

        setupButtons();

        setup();
        applyStyle();
    }

    private void setupButtons()
    {
        setupAdsButton();
        setupPromoButton();
        setupCustomProductEditor();
        setupCustomCategoryEditor();
    }

    private void setupCustomProductEditor(){
        // The cast expects the XML to declare this key as a ShoppingListPreference; any other type
        // throws ClassCastException.
        ShoppingListPreference btn = (ShoppingListPreference)findPreference(getResources().getString(R.string.custom_product_editor_pref_button_key));
        btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                showCustomProductEditor();
                return true;
            }
        });
    }

    private void setupCustomCategoryEditor(){
        ShoppingListPreference btn = (ShoppingListPreference)findPreference(getString(R.string.custom_category_editor_pref_button_key));
        btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                showCustomCategoryEditor();
                return true;
            }
        });
    }

    private void showCustomProductEditor()
    {
        final Intent intent = new Intent(this, CustomProductsEditorActivity.class);
        startActivity(intent);
        // Enter and exit animations for the editor; onChangeActivity plays its own pair when this
        // screen closes.
        overridePendingTransition(R.anim.moveup, R.anim.moveupper);
    }

    private void showCustomCategoryEditor()
    {
        final Intent intent = new Intent(this, CustomCategoriesEditorActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.moveup, R.anim.moveupper);
    }

    private void setupPromoButton()
    {
        ShoppingListPreference btn = (ShoppingListPreference)findPreference(getResources().getString(R.string.pref_promocode_button_key));
        // Clicks on the promo code button go to this activity's onPreferenceClick, which passes
        // them to the application object.
        setButtonListener(btn);
    }

    private void setupAdsButton()
    {
        // The ads button is removed from the common settings group, so updateUIStrings later finds
        // nothing under this key and skips it.
        ShoppingListPreference btn = (ShoppingListPreference)findPreference(getResources().getString(R.string.ads_disable_pref_button_key));
        PreferenceGroup pref = (PreferenceGroup)findPreference("CommonSettings");
        pref.removePreference(btn);
    }

    private void setButtonListener(ShoppingListPreference pref)
    {
        pref.setOnPreferenceClickListener(this);
    }

    /**
     * The lists are filled before updateUIStrings, which replaces the label of their first entry
     * and so needs those entries to exist.
     */
    private void setup(){
        setupCultureSettings();
        setupMeasureSystem();
        setupThemes();
        setupCurrency();
        updateUIStrings();
    }

    private void applyStyle()
    {
        setHeader();
        setBackground();
    }

    private void setBackground()
    {
        ListView listView = getListView();
        // Colouring is skipped when no list view is returned.
        if (null != listView)
            listView.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
    }

    private void setHeader()
    {
        // The header works as a back button: tapping it finishes the activity with the same
        // animation as the back key.
        RelativeLayout view = (RelativeLayout)findViewById(R.id.PreferensesHeader);
        view.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onChangeActivity();
            }
        });

        TextView text = (TextView)view.findViewById(R.id.PreferensesHeaderTextView);
        // One colour serves both the title text and the back arrow tint, so they stay matched.
        int headerTextColor = Utils.getSkin(this).getHeaderTextColor();
        text.setTextColor(headerTextColor);

        ImageView image = (ImageView)view.findViewById(R.id.PreferensesHeaderBackImageView);
        image.setColorFilter(headerTextColor);

        // Applies the skin's header selector colour to the header through DrawHelper.
        DrawHelper.setFilteredSelector(view, Utils.getSkin(this).getHeaderSelectorColor(), false);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate so the listener does not outlive the activity.
        Utils.removeSettingsChangedListener(this, this);
        super.onDestroy();
    }

    @Override
    public void onSettingsChanged(AppSettings newSettings, AppSettings oldSettings)
    {
        // A null oldSettings skips both branches. On a language change the labels are re-read, and
        // the measure and theme lists are rebuilt, because their first or all entry names come
        // from localized resources.
        if (null != oldSettings && oldSettings.getCultureID() != newSettings.getCultureID())
        {
            updateUIStrings();
            setupMeasureSystem();
            setupThemes();
        }

        // A theme change rebuilds the whole screen so every skin colour is applied again.
        if (null != oldSettings && oldSettings.getThemeType() != newSettings.getThemeType())
            updateScreen();
    }

    /**
     * Re-reads each label from resources so it follows the current language. The optional buttons
     * are null-checked, but the category, the three lists and the header title are expected to
     * exist.
     */
    private void updateUIStrings() {
        //Common settings
        PreferenceCategory commonSettingsCategory = (PreferenceCategory)getPreferenceScreen().findPreference(COMMON_SETTINGS);
        commonSettingsCategory.setTitle(R.string.preferences_common_settings_category);

        //Measure system
        ListPreference measureUnits = (ListPreference)getPreferenceScreen().findPreference("MeasureSystemID");
        measureUnits.setTitle(R.string.preferences_measurement_title);
        measureUnits.setSummary(R.string.preferences_measurement_summary);
        // Index 0 is the automatic entry that setupMeasureSystem adds with value -1. Only its
        // label is replaced here; the database names after it are left unchanged.
        measureUnits.getEntries()[0] = getResources().getString(R.string.preferences_auto);

        //Culture settings
        ListPreference culture = (ListPreference)getPreferenceScreen().findPreference("CultureID");
        culture.setTitle(R.string.preferences_language_title);
        culture.setSummary(R.string.preferences_language_summary);
        // Same replacement for the automatic entry that setupCultureSettings put first.
        culture.getEntries()[0] = getResources().getString(R.string.preferences_auto);

       //Theme type
        ListPreference theme = (ListPreference)getPreferenceScreen().findPreference("ThemeType");
        theme.setTitle(R.string.preferences_theme_title);
        theme.setSummary(R.string.preferences_theme_summary);

        // The header title sits in the activity layout, not in the preference screen, so
        // findViewById finds it.
        TextView title = (TextView)findViewById(R.id.PreferensesHeaderTextView);
        title.setText(getResources().getString(R.string.preferences_settings_title));

        String productEditor = getResources().getString(R.string.custom_product_editor_pref_button_key);
        Preference productEditorPref = getPreferenceScreen().findPreference(productEditor);
        if (null != productEditorPref)
        {
            productEditorPref.setTitle(R.string.preferences_custom_product_editor_title);
            productEditorPref.setSummary(R.string.preferences_custom_product_editor_summary);
        }

        String categoryEditor = getString(R.string.custom_category_editor_pref_button_key);
        Preference categoryEditorPref = getPreferenceScreen().findPreference(categoryEditor);
        if (null != categoryEditorPref)
        {
            categoryEditorPref.setTitle(R.string.preferences_custom_category_editor_title);
            categoryEditorPref.setSummary(R.string.preferences_custom_category_editor_summary);
        }

        String adsKey = getResources().getString(R.string.ads_disable_pref_button_key);
        Preference adsPref = getPreferenceScreen().findPreference(adsKey);
        if (null != adsPref)
        {
            adsPref.setTitle(R.string.preferences_ads_disable);
            adsPref.setSummary(R.string.preferences_ads_disable_summary);
        }

        String promoKey = getResources().getString(R.string.pref_promocode_button_key);
        Preference promoPref = getPreferenceScreen().findPreference(promoKey);
        if (null != promoPref)
        {
            promoPref.setTitle(R.string.preferences_promocode_title);
            promoPref.setSummary(R.string.preferences_promocode_summary);
        }

        String currencyKey = getResources().getString(R.string.pref_currency_button_key);
        Preference currencyPref = getPreferenceScreen().findPreference(currencyKey);
        if (null != currencyPref)
        {
            currencyPref.setTitle(R.string.preferences_currency_title);
            currencyPref.setSummary(R.string.preferences_currency_summary);
        }

        String showPriceKey = getString(R.string.pref_show_price_key);
        Preference showPricePref = getPreferenceScreen().findPreference(showPriceKey);
        if (null != showPricePref)
        {
            showPricePref.setTitle(R.string.preferences_show_price_title);
            showPricePref.setSummary(R.string.preferences_show_price_summary);
        }

    }

    private void setupMeasureSystem()
    {
        ListPreference measureUnits = (ListPreference)getPreferenceScreen().findPreference("MeasureSystemID");
        //Measure system
        DBAdapter dbAdapter = Utils.getDBAdapter(this);
        ArrayList<MeasureSystem> measures = dbAdapter.getMeasureSystems();

        // Capacity is the row count plus one for the automatic entry.
        ArrayList<CharSequence> names = new ArrayList<CharSequence>(measures.size()+1);
        ArrayList<CharSequence> values = new ArrayList<CharSequence>(measures.size()+1);
        //Apply predefined settings
        names.add(getResources().getString(R.string.preferences_auto));
        values.add("-1");

        // Names and values are added in step, so entry i matches value i. With two systems of IDs
        // 1 and 2, the names are [auto, name1, name2] and the values "-1", "1", "2".
        for (MeasureSystem measure : measures) {
            names.add(measure.getName());
            values.add(String.valueOf(measure.getID()));
        }

        // -1 picks the automatic entry when nothing has been stored yet.
        measureUnits.setDefaultValue("-1");
        measureUnits.setEntries(names.toArray(new CharSequence[names.size()]));
        measureUnits.setEntryValues(values.toArray(new CharSequence[values.size()]));
    }

    private void setupThemes()
    {
        ListPreference theme = (ListPreference)getPreferenceScreen().findPreference("ThemeType");
        //Themes
        ArrayList<CharSequence> names = new ArrayList<CharSequence>(AppThemeType.values().length);
        ArrayList<CharSequence> values = new ArrayList<CharSequence>(AppThemeType.values().length);

        // Five themes in a fixed order, each stored as its theme's code string; the list's
        // capacity comes from the number of AppThemeType values.
        names.add(getResources().getString(R.string.theme_name_orange));
        values.add(AppThemeType.Orange.getCodeAsString());

        names.add(getResources().getString(R.string.theme_name_blue));
        values.add(AppThemeType.Blue.getCodeAsString());

        names.add(getResources().getString(R.string.theme_name_green));
        values.add(AppThemeType.Green.getCodeAsString());

        names.add(getResources().getString(R.string.theme_name_pink));
        values.add(AppThemeType.Pink.getCodeAsString());

        names.add(getResources().getString(R.string.theme_name_dark));
        values.add(AppThemeType.Dark.getCodeAsString());

        // Orange is used when no theme has been stored.
        theme.setDefaultValue(AppThemeType.Orange.getCodeAsString());
        theme.setEntries(names.toArray(new CharSequence[names.size()]));
        theme.setEntryValues(values.toArray(new CharSequence[values.size()]));
    }

    private void setupCultureSettings()
    {
        ListPreference culture = (ListPreference)getPreferenceScreen().findPreference("CultureID");

        //Culture
        DBAdapter dbAdapter = Utils.getDBAdapter(this);
        ArrayList<Culture> cultures = dbAdapter.getCultures();

        ArrayList<CharSequence> names = new ArrayList<CharSequence>(cultures.size()+1);
        ArrayList<CharSequence> values = new ArrayList<CharSequence>(cultures.size()+1);
        //Apply predefined settings
        names.add(getResources().getString(R.string.preferences_auto));
        values.add("-1");

        // Same layout as the measure list, but each culture is shown by getComment and stored by
        // its ID.
        for (Culture dbCulture : cultures) {
            names.add(dbCulture.getComment());
            values.add(String.valueOf(dbCulture.getID()));
        }

        culture.setDefaultValue("-1");
        culture.setEntries(names.toArray(new CharSequence[names.size()]));
        culture.setEntryValues(values.toArray(new CharSequence[values.size()]));
    }

    private void setupCurrency()
    {
        String currencyKey = getResources().getString(R.string.pref_currency_button_key);
        ListPreference currency = (ListPreference)getPreferenceScreen().findPreference(currencyKey);

        //Currencies
        DBAdapter dbAdapter = Utils.getDBAdapter(this);
        ArrayList<Currency> currencies = dbAdapter.getCurrencies();

        ArrayList<CharSequence> names = new ArrayList<CharSequence>(currencies.size()+1);
        ArrayList<CharSequence> values = new ArrayList<CharSequence>(currencies.size()+1);
        //Apply predefined settings
        names.add(getResources().getString(R.string.preferences_auto));
        values.add("-1");

        // Currencies are shown by their symbol, with the automatic -1 entry first as in the other
        // database lists.
        for (Currency cur : currencies) {
            names.add(cur.getSymbol());
            values.add(String.valueOf(cur.getID()));
        }

        currency.setDefaultValue("-1");
        currency.setEntries(names.toArray(new CharSequence[names.size()]));
        currency.setEntryValues(values.toArray(new CharSequence[values.size()]));
    }

    /**
     * Exit animation shared by the header tap and the back key. It is called after finish or
     * super.onBackPressed so it applies to the closing transition.
     */
    void onChangeActivity() {
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        onChangeActivity();
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The application object must be a TotebagApplication or the cast fails. Returning true
        // marks the click as handled.
        TotebagApplication app = (TotebagApplication)getApplicationContext();
        app.notifyOnPreferenceClick(preference);
        return true;
    }

    public void updateScreen()
    {
        // Clearing the screen first stops addPreferencesFromResource from adding a second copy of
        // the XML to the existing screen.
        setPreferenceScreen(null);
        updatePreferenses();
    }
}
