/*
 * Runs a form screen for entering or editing one shopping-list item: product name with
 * autocomplete, quantity and unit, comment, department and price, all colored from the current
 * skin. onCreate builds the form and then either fills it from a parcelable "productInfo" extra,
 * which is edit mode and hides the add button, or schedules a default unit for a new entry. Add
 * and Done both go through performData, which builds an ItemInfo from the fields, matches the name
 * to a template product or finds or creates a custom product, and may store a product override.
 * New items go straight to Content, while an edited item is collected in dataList. Leaving the
 * screen hides the keyboard and returns dataList with a result code that tells the caller which
 * mode ran.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.ProductOverride;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.DataBase.TemplateProduct;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own item-click listener for the name suggestions, and passes itself as the
 * IEditorActionProvider to ProductFielsEditorActionListener in onCreate.
 */
public class AddProductActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IEditorActionProvider {

    /**
     * Result code that createExitResult sets when the screen was opened with an existing item.
     */
    public static final int EDIT_ITEM_DONE = 1;
    /**
     * Result code that createExitResult sets when the screen was opened without an item.
     */
    public static final int ADD_NEW_ITEM = 2;
    public static final int ERROR = -1;

    private AutoCompleteTextView productNameEditor;
    private AutoCompleteTextView getProductNameEditor(){
        return productNameEditor;
    }

    /**
     * In edit mode this holds the item from the intent, and makeItemInfo updates that same object.
     * After each performData with a non-empty name, it holds the last item built, which OnAddClick
     * animates.
     */
    private ItemInfo currentData;
    private Skin mSkin;
    /**
     * Items returned in the result intent. The list is only filled in edit mode, because addItem
     * hands new items to Content at once.
     */
    private final ArrayList<ItemInfo> dataList = new ArrayList<ItemInfo>();
    private ProductFielsEditorActionListener editorActionListener;
    private ProductsAdapter mProductsAdapter;
    /**
     * Starts true and only turns false in onCreate when a productInfo extra exists. It chooses a
     * fresh ItemInfo or the reused currentData, chooses addItem or dataList, and picks the result
     * code.
     */
    private boolean newItem = true;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Lets the window resize when the soft keyboard opens instead of being panned.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.add_product_form);

        productNameEditor = (AutoCompleteTextView)findViewById(R.id.ProductName);
        // The listener must exist before prepareForm, because the setup methods attach it to the
        // text fields as a focus listener and to the name field as a text watcher.
        editorActionListener = new ProductFielsEditorActionListener(this,getProductNameEditor());
        // Every setup step reads mSkin for colors, so it is loaded before prepareForm runs.
        mSkin = Utils.getSkin(this);
        prepareForm();
        Intent intent = getIntent();
        // A non-null extra switches to edit mode. setData runs after prepareForm so its values
        // replace the fields that clearFields emptied.
        final ItemInfo itemData = intent.getParcelableExtra("productInfo");
        if (itemData != null){
            newItem = false;
            setData(itemData);
            hideAddButton();
        }else{
            setDefaultQuantityUnit();
        }
    }

    /**
     * This only acts when the spinner holds a QuantityUnitAdapter. setDefaultItem is posted to the
     * main thread's queue, so it runs after onCreate has returned rather than during form setup.
     */
    private void setDefaultQuantityUnit(){
        final Spinner sp = (Spinner)findViewById(R.id.QuantityUnitsSpinner);
        if (sp.getAdapter() instanceof QuantityUnitAdapter) {
            final QuantityUnitAdapter adapter = (QuantityUnitAdapter)sp.getAdapter();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.setDefaultItem();
                }
            });
        }
    }

    /**
     * The order matters: the setup steps use mSkin and editorActionListener, and clearFields at
     * the end needs both spinner adapters already set by setupQuantityUnits and setupDepartment.
     */
    private void prepareForm(){
        colorize();
        prepareActionBar();
        setupNameField();
        setupQuantityUnits();
        setupCommentField();
        setupDepartment();
        setupPrice();
        clearFields();
    }

    /**
     * The currency label starts as the bare symbol. updateCurrencyString later turns it into
     * symbol/unit once a unit is shown.
     */
    private void setupPrice(){
        final EditText et = (EditText)findViewById(R.id.PriceEditText);
        et.setHintTextColor(mSkin.getHintTextColor());
        et.setHint(getResources().getString(R.string.add_product_activity_hint_price));
        et.setTextColor(mSkin.getItemTextColor());
        et.invalidate();
        et.setOnFocusChangeListener(editorActionListener);
        Utils.disableFirstSpaceInput(et);

        TextView currencyContainer = (TextView)findViewById(R.id.CurrensySymbolTextView);

        currencyContainer.setText(Utils.getCurrencySymbol(this));
        currencyContainer.setTextColor(mSkin.getItemTextColor());
    }

    private void setupCommentField(){
        final EditText et = (EditText)findViewById(R.id.CommentEditText);
        et.setHintTextColor(mSkin.getHintTextColor());
        et.setHint(getResources().getString(R.string.add_product_activity_hint_comment));
        et.setTextColor(mSkin.getItemTextColor());
        et.invalidate();
        et.setOnFocusChangeListener(editorActionListener);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action is consumed even when onCommentDone does nothing because the name is
                // empty, so Done on the comment field never closes a form that has no name.
                if (Utils.CheckEditorDoneAction(actionId,event)){
                    onCommentDone();
                    return true;
                }
                return false;
            }
        });
        Utils.disableFirstSpaceInput(et);
    }

    /**
     * Submits the whole form from the comment field's keyboard action, but only when a product
     * name has been entered.
     */
    private void onCommentDone(){
        if (getProductNameEditor().getText().length() > 0){
            OnDoneClick();
        }
    }

    /**
     * The spinner is handed to the adapter as well. The empty prompt and transparent background
     * let the department row color set by colorize show through.
     */
    private void setupDepartment(){
        final Spinner sp = (Spinner)findViewById(R.id.DepartmentList);
        DepartmentAdapter adapter = new DepartmentAdapter(this, R.layout.product_adapter_item, ProductActivityHelper.getDepartments(this), sp);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp.setAdapter(adapter);
        sp.setPrompt("");
        sp.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupQuantityUnits(){
        final EditText et = (EditText)findViewById(R.id.QuantityEditText);
        et.setHintTextColor(mSkin.getHintTextColor());
        et.setHint(getResources().getString(R.string.add_product_activity_hint_quantity));
        et.setTextColor(mSkin.getItemTextColor());
        et.invalidate();
        et.setOnFocusChangeListener(editorActionListener);

        // The unit spinner starts hidden. It becomes visible only when a name is typed or a
        // product's unit is applied, and checkMeasureActivated treats that visibility as the
        // state.
        final Spinner sp = (Spinner)findViewById(R.id.QuantityUnitsSpinner);
        QuantityUnitAdapter adapter = new QuantityUnitAdapter(this, R.layout.product_adapter_item, ProductActivityHelper.getQuantityUnits(this), sp);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp.setAdapter(adapter);
        sp.setPrompt("");
        sp.setVisibility(View.INVISIBLE);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onNothingSelected(AdapterView<?> parent) {
            }

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Selection events fired while the spinner is hidden, such as the reset to
                // position 0 in clearFields, leave the currency label unchanged.
                if (sp.getVisibility() == View.VISIBLE){
                    updateCurrencyString(sp);
                }
            }
        });
        // Tapping anywhere in the quantity row moves focus to the number field.
        RelativeLayout qL = (RelativeLayout)findViewById(R.id.QuantityLayout);
        qL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.requestFocus();
            }
        });
    }

    /**
     * Loads every product from the DB adapter into the suggestion list, which starts filtering
     * after one typed character.
     */
    private void setupNameField(){

        final DBAdapter adapter = Utils.getDBAdapter(this);
        mProductsAdapter = new ProductsAdapter(this, R.layout.product_adapter_item, adapter.getAllProducts());

        final AutoCompleteTextView acTextView = getProductNameEditor();
        acTextView.setThreshold(1);
        // Each dimension is cast to int before the arithmetic, so the drop-down fits four rows
        // plus top padding. For example, 48 px rows and 8 px padding give 4*48+8 = 200 px.
        acTextView.setDropDownHeight((int)getResources().getDimension(R.dimen.product_adapter_itemHeight)*4 + (int)getResources().getDimension(R.dimen.popupProductsTopPadding));
        acTextView.setAdapter(getProductsAdapter());
        acTextView.setTextColor(mSkin.getItemTextColor());
        acTextView.setHintTextColor(mSkin.getHintTextColor());
        acTextView.setHint(getResources().getString(R.string.add_product_activity_hint_product_name));
        acTextView.setDropDownBackgroundDrawable(new BitmapDrawable(getResources(), mSkin.getProductPopupBg(this)));
        acTextView.setOnItemClickListener(this);
        acTextView.setOnFocusChangeListener(editorActionListener);
        acTextView.addTextChangedListener(editorActionListener);
        Utils.disableFirstSpaceInput(acTextView);
        acTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the name field only requests focus again and returns false, so the
                // default action handling still runs afterwards.
                if (Utils.CheckEditorDoneAction(actionId,event)){
                    acTextView.requestFocus();
                }
                return false;
            }
        });
        acTextView.invalidate();
    }

    /**
     * Paints the page, scroll view and action bar with their skin colors, and gives all five field
     * rows one shared field color.
     */
    private void colorize(){
        ((LinearLayout)findViewById(R.id.AddProductMainFrame)).setBackgroundColor(mSkin.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.AddProductBg)).setBackgroundColor(mSkin.getBackgroundColor());
        ((ScrollView)findViewById(R.id.MainScrollView)).setBackgroundColor(mSkin.getBackgroundColor());
        ((RelativeLayout)findViewById(R.id.ActionBarLayout)).setBackgroundColor(mSkin.getAddProductActionBarBgColor());
        ((RelativeLayout)findViewById(R.id.NameLayout)).setBackgroundColor(mSkin.getAddProductFieldBgColor());
        ((RelativeLayout)findViewById(R.id.QuantityLayout)).setBackgroundColor(mSkin.getAddProductFieldBgColor());
        ((RelativeLayout)findViewById(R.id.CommentLayout)).setBackgroundColor(mSkin.getAddProductFieldBgColor());
        ((RelativeLayout)findViewById(R.id.DepartmentLayout)).setBackgroundColor(mSkin.getAddProductFieldBgColor());
        ((RelativeLayout)findViewById(R.id.PriceLayout)).setBackgroundColor(mSkin.getAddProductFieldBgColor());
    }

    private void prepareActionBar(){
        prepareCancelButton();
        prepareDoneButton();
        prepareHelpButton();
        prepareAddButton();
    }

    private void prepareAddButton(){
        final ImageView imageView = (ImageView)findViewById(R.id.AddItemImageView);
        setActionBarButtonColor(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                OnAddClick();
            }
        });
        // Passing false leaves the touch unconsumed, so the click listener still fires after the
        // press highlight.
        subscribeTouch(imageView,false);
    }

    private void prepareHelpButton(){
        final ImageView imageView = (ImageView)findViewById(R.id.HelpImageView);
        setActionBarButtonColor(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                OnHelpClick();
            }
        });
        subscribeTouch(imageView,false);
    }

    /**
     * The culture name from the settings picks the help asset subfolder holding product.html, so
     * the page shown follows the configured language.
     */
    private void OnHelpClick(){
        Utils.ga_SendEvent(this, "Help", "Add Product", "");
        final Intent intent = new Intent(this,HelpForm.class);
        intent.putExtra("help-uri", String.format("file:///android_asset/Help/%s/product.html", Utils.getSettings(this).getCultureName()));
        startActivity(intent);
    }


    private void prepareDoneButton(){
        final ImageView imageView = (ImageView)findViewById(R.id.DoneImageView);
        setActionBarButtonColor(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDoneClick();
            }
        });
        subscribeTouch(imageView,false);
    }

    /**
     * A visible unit spinner means a name has already been matched or a unit applied. performData
     * uses this to decide whether to run the matching step itself.
     */
    private boolean checkMeasureActivated(){
        Spinner sp = (Spinner)findViewById(R.id.QuantityUnitsSpinner);
        return sp.getVisibility() == View.VISIBLE;
    }

    /**
     * Saves and then closes. An empty name still closes the screen, because performData builds
     * nothing in that case.
     */
    private void OnDoneClick(){
        performData();
        exit();
    }

    /**
     * When the unit spinner is still hidden, updateManualProductSet runs first. It shows the
     * spinner and may fill a stored override price before makeItemInfo reads the fields.
     */
    private void performData(){
        if (!checkMeasureActivated()){
            updateManualProductSet(getProductNameEditor().getText());
        }
        ItemInfo info = makeItemInfo();
        if (info != null){
            currentData = info;
            // A new item goes to Content right away, while an edited item is kept for the result
            // intent instead.
            if (newItem){
                addItem(info);
            }else{
                dataList.add(info);
            }
        }
    }

    /**
     * Does nothing when Utils.getContent returns null, so the item is then not added anywhere.
     */
    private void addItem(final ItemInfo info){
        Content content = Utils.getContent(this);
        if (content != null){
            content.addProduct(info);
        }
    }


    /**
     * Unlike Done, this stays on the screen: the saved item is shown as a brief overlay and the
     * form is cleared for the next entry. animateAddedItem returns early while currentData is
     * still null, as it is on a new screen before any item has been built.
     */
    private void OnAddClick(){
        performData();
        animateAddedItem(currentData);
        clearFields();
    }

    /**
     * Shows the added item as a separate window placed over the name row. It is styled like the
     * name field, with the item's department color as its background, and the window animation
     * style supplies the motion.
     */
    private void animateAddedItem(ItemInfo info){
        if (info == null){
            return;
        }
        int height = (int)getResources().getDimension(R.dimen.item_height);
        RelativeLayout nameLayout = (RelativeLayout)findViewById(R.id.NameLayout);
        int[] coord = new int[2];
        nameLayout.getLocationOnScreen(coord);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        params.x = 0;
        // With TOP gravity, y is the name row's top on screen, so the overlay covers that row
        // exactly and matches its width.
        params.y = coord[1];
        params.height = height;
        params.width = nameLayout.getWidth();
        // Not focusable and not touchable, so typing and taps keep reaching the form underneath
        // while the overlay is up.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.AddProductAnimation_NewItem;
        final TextView tv = new TextView(this);
        tv.setText(info.getName());
        tv.setPadding((int)getResources().getDimension(R.dimen.itemTextLeftPadding),0,0,0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundColor(info.getBgColor());
        AutoCompleteTextView nameEdit = getProductNameEditor();
        tv.setTypeface(nameEdit.getTypeface());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, calcTextSize(nameEdit.getTextSize()));
        tv.setTextColor(nameEdit.getTextColors());
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(tv, params);
        //fade out amd remove view;
        long duration = getResources().getInteger(R.integer.anim_duration_addproduct_1)*3L;
        // If removeView throws, the view is at least hidden so it no longer shows.
        new Handler().postDelayed(() -> {
                try {
                    windowManager.removeView(tv);
                }catch (Exception e){
                    tv.setVisibility(View.GONE);
                }
            },duration);
    }

    /**
     * getTextSize returns pixels, and dividing by density gives dip units, which the caller sets
     * as such so the font scale is not applied twice; for 48 px at density 3.0 this gives 16.
     */
    private float calcTextSize(float size){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = dm.density;
        return size / scale;
    }

    /**
     * Returns null for an empty name, which performData treats as nothing to save. Otherwise it
     * fills quantity, price, comment, department, order, unit and color, then resolves which
     * product the item refers to.
     */
    private ItemInfo makeItemInfo(){
        String itemName = getProductNameEditor().getText().toString();

        if (TextUtils.isEmpty(itemName)){
            return null;
        }
        // In edit mode the item that came from the intent is updated in place rather than
        // replaced.
        ItemInfo info = newItem ? new ItemInfo(null) : currentData;
        setQuantity(info);
        double price = getPrice();
        info.setPrice(price);
        EditText ct = (EditText)findViewById(R.id.CommentEditText);
        String comment = ct.getText().toString();
        info.setComment(comment);

        Spinner quantityUnitsSpinner = (Spinner)findViewById(R.id.QuantityUnitsSpinner);
        Spinner departmentSpinner = (Spinner)findViewById(R.id.DepartmentList);

        // Both lookups read the selected position of each spinner. The department's order value is
        // copied onto the item together with its id.
        Department department = (Department)departmentSpinner.getItemAtPosition(departmentSpinner.getSelectedItemPosition());
        long departmentId = department.getID();
        info.setDepartmentID(departmentId);
        info.setOrder(department.getOrder());

        QuantityUnit quantityUnit = (QuantityUnit)quantityUnitsSpinner.getItemAtPosition(quantityUnitsSpinner.getSelectedItemPosition());
        info.setQuantityUnit(quantityUnit.getShortName());
        info.setQuantityUnitId(quantityUnit.getID());

        // The department is reloaded through the DB adapter for its color, which is converted from
        // RGB to ARGB with full alpha 255.
        Department itemDepartment = Utils.getDBAdapter(this).getDepartment(departmentId);
        info.setBgColor(Utils.ConvertRgbToArgb(itemDepartment.getColor(),255));


        // A template match gives the item the template's id and stored name, so the saved name
        // follows the template's spelling rather than the typed text.
        TemplateProduct templateProduct = ProductActivityHelper.findTemplateProduct(itemName, this);
        ProductBase product = templateProduct;
        boolean doNeedOverrideUpdate = false;
        if(templateProduct != null){
            info.setProductID(templateProduct.getID());
            info.setName(templateProduct.getName());
            // An override is needed when the chosen department or unit differs from the
            // template's, or when a price is set. For example, a template in department 3 with
            // unit 5, kept as 3 and 5 with price 0, gives no override; a price of 2.5 gives one.
            doNeedOverrideUpdate = (templateProduct.getDepartmentID() != department.getID())
                            || (templateProduct.getMeasureUnitID() != quantityUnit.getID())
                            || ((price > 0));
        }else{
            // Without a template match, the name is looked up as a custom product and created if
            // missing. The single chosen unit id fills both the metric and imperial unit slots.
            product = findOrCreateCustomProduct(itemName, departmentId, quantityUnit.getID(),quantityUnit.getID(), comment);
            product.setDepartmentID(departmentId);
            product.setMetricUnitID(quantityUnit.getID());
            product.setImperialUnitID(quantityUnit.getID());
            // custom product ids are offset to keep them apart from template product ids
            info.setProductID(product.getID() + CustomProduct.CUSTOM_PRODUCT_ID_OFFSET);
            info.setName(itemName);
            // For custom products only a positive price triggers an override, since department and
            // unit are set on the product object itself.
            doNeedOverrideUpdate = (price > 0);
        }

        if (doNeedOverrideUpdate){
            // product.getID() is the plain id, without the custom offset that was added to info.
            updateProductOverride(product.getID(), department, quantityUnit, price);
        }


        return info;
    }

    /**
     * Builds an override that carries the selected department id, unit id and price for the given
     * product id, and hands it to the DB adapter.
     */
    private void updateProductOverride(long productID, Department department, QuantityUnit quantityUnit, double price){
        DBAdapter adapter = Utils.getDBAdapter(this);
        adapter.addProductOverride(new ProductOverride(
                                        adapter, productID,
                                        department.getID(),
                                        quantityUnit.getID(),
                                        price, false));
    }

    /**
     * Empty or unparsable text yields 0, which makeItemInfo treats as no price. For example, "1,5"
     * fails Double.parseDouble and becomes 0.
     */
    private double getPrice(){
        double price = 0;
        EditText et = (EditText)findViewById(R.id.PriceEditText);
        if (!TextUtils.isEmpty(et.getText())){
            try{
                price = Double.parseDouble(et.getText().toString());
            }catch (Exception e){
                price = 0;
            }
        }
        return price;
    }

    /**
     * Parses the quantity the same way as the price. A result of 0 means no quantity, and setData
     * only fills the field for values above 0.
     */
    private void setQuantity(ItemInfo info){
        EditText et = (EditText)findViewById(R.id.QuantityEditText);
        double quantity = 0;
        if (!TextUtils.isEmpty(et.getText())){
            try{
                quantity = Double.parseDouble(et.getText().toString());
            }catch (Exception e){
                quantity = 0;
            }
        }
        info.setQuantity(quantity);
    }

    /**
     * An existing product keeps its stored department, units and comment; the passed values are
     * only used when a new product is created with id -1. The removed flag is cleared in both
     * cases, so a product marked removed becomes active again.
     */
    private CustomProduct findOrCreateCustomProduct(String itemName, long departmentId, long measureId, long imperialId, String comment) {
        DBAdapter dbAdapter = Utils.getDBAdapter(this);
        CustomProduct item = dbAdapter.getCustomProduct(itemName);
        if (item == null){
            item = new CustomProduct(Utils.getDBAdapter(this), -1L, departmentId, measureId, imperialId, itemName, comment);
            dbAdapter.addCustomProduct(item);
        }
        item.setIsRemoved(false);
        return item;
    }

    /**
     * The null check lets this be called with any lookup result without failing.
     */
    private void setActionBarButtonColor(final ImageView imageView) {
        if (imageView != null) {
            imageView.setColorFilter(mSkin.getActionBarButtonColor());
        }
    }

    private void prepareCancelButton() {
        final ImageView imageView = (ImageView) findViewById(R.id.ReturnImageView);
        setActionBarButtonColor(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnCancelClick();
            }
        });
        subscribeTouch(imageView, false);
    }

    private void OnCancelClick(){
        exit();
    }

    /**
     * The keyboard is hidden while the focused view still has a window token, and the result is
     * set before finish so the caller receives it.
     */
    private void exit(){
        hideSoftKeyboard();
        createExitResult();
        finish();
    }

    private void hideSoftKeyboard(){
        InputMethodManager iMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (iMgr != null && view != null){
            iMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * In new mode the list is always empty, since new items go to Content. In edit mode it holds
     * the edited item only if it was saved with a non-empty name.
     */
    private void createExitResult(){
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("productInfo",dataList);
        setResult(newItem ? ADD_NEW_ITEM : EDIT_ITEM_DONE, resultIntent);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the rest of the action bar does not
     * shift.
     */
    private void hideAddButton(){
        ImageView iv = (ImageView)findViewById(R.id.AddItemImageView);
        iv.setVisibility(View.INVISIBLE);
    }

    private void setData(ItemInfo item){
        currentData = item;
        if (checkString(item.getName())){
            final AutoCompleteTextView name = getProductNameEditor();
            // The adapter is detached while the text is set, so the prefilled name does not open
            // the suggestion drop-down, and it is attached again afterwards.
            name.setAdapter(null);
            name.setText(item.getName());
            name.setSelection(item.getName().length());
            name.setAdapter(getProductsAdapter());
        }
        if (item.getQuantity() > 0){
            EditText q = (EditText)findViewById(R.id.QuantityEditText);
            // Whole quantities are shown without decimals, so 2.0 shows as "2" and 2.5 shows as
            // "2.5".
            if (item.getQuantity() - (int)item.getQuantity() > 0){
                q.setText(Double.toString(item.getQuantity()));
            }else{
                q.setText(String.valueOf((int)item.getQuantity()));
            }
        }
        double price = item.getPrice();
        if (price > 0){
            EditText ed = (EditText)findViewById(R.id.PriceEditText);
            // Locale.ROOT keeps a dot as the separator, so getPrice can parse the text back. For
            // example, 3.456 shows as "3.46".
            ed.setText(String.format(Locale.ROOT,"%.2f",price));
        }
        if (checkString(item.getComment())){
            EditText ed = (EditText)findViewById(R.id.CommentEditText);
            ed.setText(item.getComment());
        }
        // Both are applied with doSelect true, which also shows the unit spinner when the unit id
        // is found.
        updateQuantityUnit(item.getQuantityUnitId(), true);
        updateDepartment(item.getDepartmentID(), true);
    }

    private ProductsAdapter getProductsAdapter(){
        return mProductsAdapter;
    }

    /**
     * Resets every field, selects the first unit and hides its spinner, and picks the
     * uncategorized department when the adapter has one. Clearing and then requesting focus puts
     * the cursor back into the name field.
     */
    private void clearFields(){
        AutoCompleteTextView nameField = getProductNameEditor();
        nameField.setText("");
        EditText q = (EditText)findViewById(R.id.QuantityEditText);
        q.setText("");
        EditText ct = (EditText)findViewById(R.id.CommentEditText);
        ct.setText("");
        EditText price = (EditText)findViewById(R.id.PriceEditText);
        price.setText("");
        Spinner quantityUnitsSpinner = (Spinner)findViewById(R.id.QuantityUnitsSpinner);
        // The count check avoids setting a selection on an empty unit list.
        if (quantityUnitsSpinner.getAdapter().getCount() > 0){
            quantityUnitsSpinner.setSelection(0);
        }
        quantityUnitsSpinner.setVisibility(View.INVISIBLE);

        Spinner departmentSpinner = (Spinner)findViewById(R.id.DepartmentList);
        DepartmentAdapter adptr = (DepartmentAdapter)departmentSpinner.getAdapter();
        int idx = adptr.getUncategorizedIndex();
        if (idx >= 0){
            departmentSpinner.setSelection(idx);
        }


        nameField.clearFocus();
        nameField.requestFocus();
    }

    /**
     * Treats an empty string and a single dash as no value, so neither is copied into the form.
     */
    private boolean checkString(String data){
        return !(TextUtils.isEmpty(data) || "-".equals(data));
    }

    /**
     * Any event other than ACTION_DOWN, such as move, up or cancel, clears the highlight, so it
     * also drops on the first move. The skin is fetched again on every touch to get the selection
     * color.
     */
    private void subscribeTouch(final ImageView iv, final boolean consumeTouch) {
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    iv.getDrawable().setColorFilter(Utils.getSkin(view.getContext()).getSelectionColor(), PorterDuff.Mode.SRC_ATOP);
                    iv.invalidate();
                } else {
                    iv.getDrawable().clearColorFilter();
                    iv.invalidate();
                }
                return consumeTouch;
            }
        });
    }

    @Override
    public void onBackPressed(){
        exit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a suggestion applies its department, its unit and any override price, and shows
        // the unit spinner.
        ProductBase product = (ProductBase)parent.getItemAtPosition(position);
        updateFields(product, true);
    }

    /**
     * doSelect false means department and unit are looked up but not applied; only a stored
     * override price is written into the field.
     */
    private void updateFields(ProductBase product, boolean doSelect){
        // A null product, such as a failed template lookup, changes nothing. When an override
        // exists, its department and unit take precedence over the product's own.
        if (product != null){
            ProductOverride override = ProductActivityHelper.findProductOverride(this, product);
            if (override != null){
                updateDepartment(override.getDepartmentID(), doSelect);
            }else {
                Department d = product.getDepartment();
                if (d != null) {
                    updateDepartment(d.getID(), doSelect);
                }
            }

            long id = override != null ? override.getQuantityUnitID() : product.getMeasureUnitID();

            updateQuantityUnit(id, doSelect);
            // Without an override the price passed is 0, which updatePrice ignores, so a price the
            // user already typed stays.
            updatePrice( override != null ? override.getPrice() : 0);

        }
    }

    /**
     * Only positive prices are written into the field, as plain String.valueOf text. For example,
     * 2.5 gives "2.5".
     */
    private void updatePrice(double price){
        if (price > 0){
            EditText et = (EditText)findViewById(R.id.PriceEditText);
            et.setText(String.valueOf(price));
        }
    }

    /**
     * An id missing from the adapter gives a negative position, and then both the selection and
     * the spinner's visibility stay as they were.
     */
    private void updateQuantityUnit(long quantityUnitId, boolean doSelect) {
        Spinner quantityUnitsSpinner = (Spinner) findViewById(R.id.QuantityUnitsSpinner);
        QuantityUnitAdapter adapter = (QuantityUnitAdapter)quantityUnitsSpinner.getAdapter();
        int idx = adapter.getSpinnerPosition(quantityUnitId);
        if (doSelect && idx >= 0) {
            quantityUnitsSpinner.setSelection(idx);
            quantityUnitsSpinner.setVisibility(View.VISIBLE);
            updateCurrencyString(quantityUnitsSpinner);
        }
    }

    /**
     * The label becomes the currency symbol, a slash and the unit's short name. For example, a
     * symbol $ with unit kg gives $/kg.
     */
    private void updateCurrencyString(Spinner quantityUnitsSpinner){
        QuantityUnit quantityUnit = (QuantityUnit)quantityUnitsSpinner.getItemAtPosition(quantityUnitsSpinner.getSelectedItemPosition());
        TextView currencyContainer = (TextView)findViewById(R.id.CurrensySymbolTextView);
        currencyContainer.setText(String.format("%s/%s",Utils.getCurrencySymbol(this),quantityUnit.getShortName()));
    }

    /**
     * Like updateQuantityUnit, this skips ids the adapter cannot find and also skips whenever
     * doSelect is false.
     */
    private void updateDepartment(long departmentID, boolean doSelect) {
        Spinner departmentSpinner = (Spinner) findViewById(R.id.DepartmentList);
        DepartmentAdapter adapter = (DepartmentAdapter)departmentSpinner.getAdapter();
        int idx = adapter.getSpinnerPosition(departmentID);
        if (doSelect && idx >= 0) {
            departmentSpinner.setSelection(idx);
        }
    }

    @Override
    public void updateManualProductSet(Editable e){
        // Typed text is matched against template products, and with doSelect false only an
        // override price gets applied. The spinner is shown whenever there is text and hidden
        // again when the name is emptied.
        boolean hasText = !TextUtils.isEmpty(e);
        if (hasText){
            ProductBase product = ProductActivityHelper.findTemplateProduct(e.toString(), this);
            updateFields(product,false);
        }
        Spinner quantityUnitsSpinner = (Spinner)findViewById(R.id.QuantityUnitsSpinner);
        quantityUnitsSpinner.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE );
        if (hasText){
            updateCurrencyString(quantityUnitsSpinner);
        }

    }

    /**
     * Add and Done share one state: when disabled, both are dimmed to 30% opacity and stop
     * receiving clicks.
     */
    @Override
    public void updateAddButtonsState(boolean doEnable) {
        ImageView addButton = (ImageView)findViewById(R.id.AddItemImageView);
        ImageView doneButton = (ImageView)findViewById(R.id.DoneImageView);
        float alpha =  doEnable ? 1.0f : 0.3f;
        addButton.setAlpha(alpha);
        doneButton.setAlpha(alpha);
        doneButton.setEnabled(doEnable);
        addButton.setEnabled(doEnable);
    }
}
