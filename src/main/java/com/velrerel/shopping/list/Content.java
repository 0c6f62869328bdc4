/*
 * Runs the main screen of a shopping list app. The screen shows either every shopping list (the
 * root, when currentItem is null) or the products of one list, on a TouchListView topped by an
 * "add" row. Lists are read from DBAdapter into mShoppingLists, a tree of ShopingList objects that
 * each hold their products. UpdateContent picks what to show and hands it to SetList, which
 * rebuilds the adapter, header, action bar, totals and widget, either at once or after an exit
 * animation. Inline name editing, shake-to-undo of deleted products, dialogs, and sync callbacks
 * change that tree and then redraw through the same path.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.sync.ISynchronizationListener;
import com.velrerel.shopping.list.sync.LogInInfo;
import com.velrerel.shopping.list.sync.LoginActivity;
import com.velrerel.shopping.list.sync.RegistrationInfo;
import com.velrerel.shopping.list.sync.SyncUpdateType;
import com.velrerel.shopping.list.sync.SyncUtils;
import com.velrerel.shopping.list.sync.UpdateSyncData;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Receives callbacks from settings, shaking, synchronization, row gestures and data changes, and
 * gives the animator the list view and the touch position. The constructor registers this object
 * with Utils, and dispose undoes those registrations.
 */
public class Content implements SettingsChangedListener, IShoppingListAnimatorProvider, ShakeDetector.Callback,
									ISynchronizationListener, IItemViewListener, IDataChangedListener {

	/**
	 * Order used for product lists through ListAdapter.orderList. The root screen of lists uses
	 * OrderListType.NONE instead (see setListCore).
	 */
	private OrderListType ActualOrderType = OrderListType.DEPARTMENT; 
	/**
	 * Edit-mode flag read by onScreenTouch and onBackPressed. startEditItem sets it only after a
	 * one-second delay, and stopEditItem sets it back to Free.
	 */
	private ContentState state = ContentState.Free;
	
	    /**
	     * The inflated add row, created in setListCore when the list has no header and
	     * headerNeeded is true. Later builds reuse it for its text and colors.
	     */
	    private View addListHeaderView = null;
	    /**
	     * Cleared while a new list is being named, so setListCore does not add the add row back
	     * during the edit. performEdit sets it to true again.
	     */
	    private boolean headerNeeded = true;
	    /**
	     * In-memory tree of lists. Code across this class casts each element to ShopingList, and
	     * each list holds its products. readDB replaces the whole collection.
	     */
	    private ListItemCollection mShoppingLists = new ListItemCollection();
	    /**
	     * Null means the root screen is shown. Otherwise it is the ShopingList whose products are
	     * shown, and every isRoot check depends on it.
	     */
	    private ListItemBase currentItem = null;
	    /**
	     * Adapter built by the most recent setListCore. deleteItem, addProduct and orderList calls
	     * go through it, so a list must have been shown before they run.
	     */
	    private ListAdapter currentAdapter = null;
	    
	    /**
	     * Queue of deleted products for shake-to-undo. Only products deleted inside a list, with
	     * undo allowed, are registered.
	     */
	    private final UndoProductManager undoProductManager;
	    
	    private final TouchListView mTouchList;
	    private final DBAdapter mDBAdapter;
	    private AppCompatActivity activity;
	    /**
	     * Screen point used as the origin of the GO_INSIDE animation. The animator reads it
	     * through getLastTouchPos.
	     */
	    private PointF screenViewPosition;
	    private String mCulture;
	    /**
	     * Pending list rebuild. SetList runs it at once for every animation type except GO_OUT.
	     * For GO_OUT, onEndGoOutAnimation runs it after the exit animation and then clears it.
	     */
	    Runnable setListCoreAction = null;
	    /**
	     * Item being edited: an ItemView during inline name editing, or a Product sent to the
	     * product form. onScreenTouch and onBackPressed cast it to ItemView;
	     * onAddProductActivityClosed casts it to Product.
	     */
	    private IEditableItem editableItem;

	/**
	 * Order matters here. Styling runs before the first list exists, so colorizeAddItemView
	 * returns early on the null add row. The first setCulture call finds mCulture null, so it
	 * fires onCultureChanged, which does the first database read and list build.
	 */
	public Content(AppCompatActivity activity, DBAdapter aDBAdapter) {
        this.activity = activity;
        this.mDBAdapter = aDBAdapter;

        mTouchList = (TouchListView) activity.findViewById(R.id.TouchListView);
        // The touch list reports gestures and screen touches back to this object.
        mTouchList.setContent(Content.this);

        screenViewPosition = new PointF();

        Utils.addSettingsChangedListener(activity, this);

        // With pan mode the window shifts so the focused row stays visible when the keyboard
        // opens, instead of the layout being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        undoProductManager = new UndoProductManager();

        initHeader();
        colorize();

        setCulture(Utils.getSettings(activity).getCultureName());
    	layoutHeaderItems();
    	
    	Utils.registerSynchronizationListener(getActivity(), this);
        Utils.registerDataChangedListener(getActivity(), this);
	}
	
	private boolean isRoot() {
		return currentItem == null;
	}
	
	public ListItemCollection getLists(){
		return mShoppingLists;
	}
	
	public DBAdapter getDBAdapter(){
		return mDBAdapter;
	}
	
	public AppCompatActivity getActivity(){
		return activity;
	}
	
	private String getCulture(){
		return mCulture;
	}
	
	/**
	 * Returns early only when value is the same reference already stored. Any other value is
	 * stored, and onCultureChanged then rewrites the add-row label and reloads from the database.
	 */
	public void setCulture(String value){
		if (mCulture == value )
			return;
		
		mCulture = value;
		onCultureChanged();
	}
	
	public PointF getScreenViewLocation() {
        return screenViewPosition;
    }
	
	public void setScreenViewLocation(PointF value) {
        screenViewPosition = value;
    }
	
	/**
	 * Starts inline editing only for a row whose ShopingList was flagged by setEditNeeded(true),
	 * as onListHeaderClick does for a new list. A null view returns at once. A non-null view that
	 * is not a RootItemView throws on the cast.
	 */
	protected void performEdit(View v, boolean isNewItem) {
        RootItemView itemView = (RootItemView) v;
        if (itemView == null)
            return;

        ShopingList item = (ShopingList) itemView.getItem();
        if (item == null)
            return;

        if (!item.isEditNeeded())
            return;

        itemView.requestFocusFromTouch();
        startEditItem(itemView, isNewItem);
        // Restores the flag that onListHeaderClick cleared, so the next build adds the add row
        // again.
        headerNeeded = true;
    }
	
	/**
	 * Rebuilds the tree from the database in the order getLists returns, with no list marked as
	 * updated. Anything held only in the old collection is dropped.
	 */
	private void readDB(){
		mShoppingLists = new ListItemCollection();
        
        Iterator<UserList> data = mDBAdapter.getLists().iterator();
		while(data.hasNext()){
			UserList list = data.next();
			addShoppingList(list, false);
		}
	}

    /**
     * Inside a list the whole header bar acts as a back button and gets the skin's selector color.
     * unsubscribeHeader removes both again on the root.
     */
    private void subscribeHeader() {
        RelativeLayout actionBarLayout = (RelativeLayout) activity.findViewById(R.id.HeaderLayout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderBackClick();
            }
        });
        DrawHelper.setFilteredSelector(actionBarLayout, Utils.getSkin(activity).getHeaderSelectorColor(), false);
    }

    private void unsubscribeHeader() {
        RelativeLayout actionBarLayout = (RelativeLayout) activity.findViewById(R.id.HeaderLayout);
        actionBarLayout.setOnClickListener(null);
        DrawHelper.removeSelector(actionBarLayout);
    }
	
	/**
	 * Reloads the tree and shows the root, because UpdateContent with null sets currentItem to
	 * null.
	 */
	private void readDataBase(ListAnimationType animationType) {
		readDB();
		UpdateContent(null, animationType);
	}

	/**
	 * The back arrow starts hidden, since the first screen is the root.
	 */
	private void initHeader() {
		ImageView headerBackImage = (ImageView) activity.findViewById(R.id.headerBackImageView);
        headerBackImage.setVisibility(View.GONE);
	}
	
	private void UpdateHeaderStyle() {
		TextView headerText = (TextView) activity.findViewById(R.id.headerTextView);
		int headerTextColor = Utils.getSkin(activity).getHeaderTextColor();
		headerText.setTextColor(headerTextColor);
		
		ImageView headerBackImage = (ImageView) activity.findViewById(R.id.headerBackImageView);
		headerBackImage.setColorFilter(headerTextColor);
		
	}
	
	/**
	 * The label view exists only after setListCore has inflated the add row, hence the null check.
	 * The reload that follows rebuilds every row and label anyway.
	 */
	private void onCultureChanged() {
		TextView textView = (TextView) activity.findViewById(R.id.AddItemTextView);
        if (textView != null)
            textView.setText(getListHeaderText());

        readDataBase(ListAnimationType.RELOAD);
	}
	
	private String getListHeaderText() {
        if (isRoot())
            return Utils.getStringResource(getActivity(), R.string.main_activity_add_List);

        return Utils.getStringResource(getActivity(), R.string.main_activity_add_item);
    }
	
	/**
	 * Rebuilds the screen for the given collection. It handles the add row, a new ListAdapter,
	 * action bar buttons, header layout, focus, the home screen widget and the totals. The row
	 * layout and the order depend on isRoot, so currentItem must already be set. The old adapter
	 * is detached before the header is added and the new adapter is attached.
	 */
	private void setListCore(final ListItemCollection list){
        TouchListView touchList = getListView();

        touchList.setAdapter(null);

        // The add row is inflated only once. While headerNeeded is false nothing is added, and
        // addListHeaderView keeps the detached view from before.
        if (touchList.getHeaderViewsCount() == 0 && headerNeeded) {
            addListHeaderView = activity.getLayoutInflater().inflate(R.layout.add_item, touchList, false);
            RelativeLayout addListHeader = (RelativeLayout) addListHeaderView.findViewById(R.id.AddItemHeader);

            colorizeAddItemView(addListHeaderView);
            subscribeAddListHeaderEvents(addListHeader);

            // Added with null data and as not selectable, so it is not treated as an item row.
            touchList.addHeaderView(addListHeaderView, null, false);

            //FIX THE HEADER PADDING
            mTouchList.setPadding(
                    mTouchList.getPaddingLeft(),
                    0,
                    mTouchList.getPaddingRight(),
                    mTouchList.getPaddingBottom());
        }

        // Uses the add row inflated by an earlier call, even when it is not attached right now.
        // Its text switches between "add list" and "add item" according to isRoot.
        TextView addItemText = (TextView)addListHeaderView.findViewById(R.id.AddItemTextView);
        addItemText.setText(getListHeaderText());
        addItemText.setTextColor(Utils.getSkin(activity).getAddNewItemTextColor());

        int listViewItemId = isRoot() ? R.layout.root_item : R.layout.product_item;

        // On the root, lists keep their stored order; only products follow ActualOrderType.
        OrderListType orderType = isRoot() ? OrderListType.NONE : ActualOrderType;
        currentAdapter = new ListAdapter(activity, this, listViewItemId,
                list, orderType);
        touchList.setAdapter(currentAdapter);

        updateActionBarButtons();

    	layoutHeaderItems();
        
        touchList.requestFocus();

        updateWidget();
        updatePricesCore(list);
    }
	
	/**
	 * Sums PriceResult.Total and InCart over each element of the shown collection, casting each
	 * one to ListItem. Example: two products with totals 3.0 and 2.5, the second in the cart, show
	 * 5.5 as total and 2.5 in the cart. An empty collection shows zero for both.
	 */
	private void updatePricesCore(ListItemCollection list){
		TextView totalPrice = (TextView) activity.findViewById(R.id.MainTotalPriceTextView);
	    TextView cartPrice = (TextView) activity.findViewById(R.id.MainCartPriceTextView);
	    
	    double total = 0.0;
	    double inCart = 0.0;
	    
	    Iterator<ListItemBase> iterator = list.iterator();
	    while(iterator.hasNext()){
	    	ListItem element = (ListItem) iterator.next();
	    	PriceResult priceResult = element.calcPriceResult();
	    	total += priceResult.Total;
	    	inCart += priceResult.InCart;
	    }
	    
	    totalPrice.setText(Utils.getCurrencyString(getActivity(),total));
	    cartPrice.setText(Utils.getCurrencyString(getActivity(),inCart));
	}

	//ENTER/EXIT BIG LIST AND LISTS SCREEN TRANSITIONS
    private void SetList(final ListItemCollection list, ListAnimationType animationType) {

		// Stores the rebuild so GO_OUT can defer it. Each call replaces any action still pending.
		setListCoreAction = new Runnable() {
			@Override
			public void run() {
				setListCore(list);
			}
		};

        // For GO_INSIDE the current screen is captured and set as the background of the
        // grandparent layout, so the old content stays visible behind the entering list.
        if (animationType == ListAnimationType.GO_INSIDE) {
            RelativeLayout relativeBox = (RelativeLayout)mTouchList.getParent();
            RelativeLayout parentRelativeBox = (RelativeLayout)relativeBox.getParent();

            parentRelativeBox.setDrawingCacheEnabled(true);
            // Copies the cache bitmap before caching is turned off on the next line, since turning
            // it off releases the cache.
            Bitmap cache = Bitmap.createBitmap(parentRelativeBox.getDrawingCache());
            BitmapDrawable bitmap = new BitmapDrawable(getActivity().getResources(), cache);
            parentRelativeBox.setDrawingCacheEnabled(false);
            parentRelativeBox.setBackground(bitmap);
        }
        
        // GO_OUT lets the old list animate out first; onEndGoOutAnimation then runs the rebuild.
        // Every other type rebuilds first and then animates the new content.
        if (animationType == ListAnimationType.GO_OUT){
        	AnimationHelper.setListAnimation(Content.this, animationType);
        }else
        {
        	setListCoreAction.run();
        	AnimationHelper.setListAnimation(Content.this, animationType);
        }
    }
	
	/**
	 * Applies the current Skin to the root, header, list background, totals, add row and action
	 * bar. Runs at construction and on each skin change.
	 */
	private void colorize() {
		UpdateHeaderStyle();

		Skin skin = Utils.getSkin(activity);

        RelativeLayout rootLayout = (RelativeLayout) activity.findViewById(R.id.RootLayout);
        rootLayout.setBackgroundColor(skin.getBackgroundColor());

		RelativeLayout headerLayout = (RelativeLayout) activity.findViewById(R.id.HeaderLayout);
        headerLayout.setBackgroundColor(skin.getHeaderBackgroundColor());

        mTouchList.setBackgroundColor(skin.getBackgroundColor());

        colorizeTotalPriceView(skin);

        colorizeAddItemView(addListHeaderView);

		applyActionBarStyle();
	}

    /**
     * Tints the price texts and icons with the add-row text color and draws both icons at 60%
     * opacity.
     */
    private void colorizeTotalPriceView(Skin skin) {
        PriceLayoutView priceLayoutView = (PriceLayoutView) activity.findViewById(R.id.MainPriceLayout);
        priceLayoutView.updateSkin(skin);

        TextView totalTextView = (TextView) activity.findViewById(R.id.MainTotalPriceTextView);
        totalTextView.setTextColor(skin.getAddNewItemTextColor());

        TextView cartTextView = (TextView) activity.findViewById(R.id.MainCartPriceTextView);
        cartTextView.setTextColor(skin.getAddNewItemTextColor());

        ImageView cartImage = (ImageView) activity.findViewById(R.id.CartImageView);
        cartImage.setColorFilter(skin.getAddNewItemTextColor());
        cartImage.setAlpha(0.6f);

        ImageView totalImage = (ImageView) activity.findViewById(R.id.TotalImageView);
        totalImage.setColorFilter(skin.getAddNewItemTextColor());
        totalImage.setAlpha(0.6f);
    }

    /**
     * Gives the three buttons transparent backgrounds and the skin's tint. updateActionBarButtons
     * then sets their icons and enabled state.
     */
    private void applyActionBarStyle() {
        Skin skin = Utils.getSkin(activity);
        TableLayout actionBar = (TableLayout) getActivity().findViewById(R.id.ActionBar);

        actionBar.setBackgroundColor(skin.getActionBarBackgroundColor());

        ImageButton button1 = (ImageButton)actionBar.findViewById(R.id.ActionBarButton_1);

        ImageButton button2 = (ImageButton)actionBar.findViewById(R.id.ActionBarButton_2);

        ImageButton button3 = (ImageButton)actionBar.findViewById(R.id.ActionBarButton_3);

        button1.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        button2.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        button3.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        button1.setColorFilter(Utils.getSkin(activity).getActionBarButtonColor());
        button2.setColorFilter(Utils.getSkin(activity).getActionBarButtonColor());
        button3.setColorFilter(Utils.getSkin(activity).getActionBarButtonColor());

        updateActionBarButtons();
    }
	
	/**
	 * Tints the add row's icon and background in place with SRC_ATOP. A null view, meaning the row
	 * is not inflated yet, is skipped.
	 */
	private void colorizeAddItemView(View listView) {
        if (listView == null)
            return;

        ImageView image1 = (ImageView) listView.findViewById(R.id.addItemIcon);
        image1.getDrawable().setColorFilter(Utils.getSkin(activity).getAddNewItemTextColor(),
                PorterDuff.Mode.SRC_ATOP);

        RelativeLayout backgroundLayout = (RelativeLayout) listView.findViewById(R.id.AddItemHeader);
        backgroundLayout.getBackground().setColorFilter(Utils.getSkin(activity).getAddNewItemTextColor(), PorterDuff.Mode.SRC_ATOP);
    }
	
	/**
	 * Central navigation call. It sets currentItem first, because SetList and setListCore branch
	 * on it. It then shows either the root lists or the products of the given list. Any non-null
	 * item is cast to ShopingList, so only lists may be passed in.
	 */
	public void UpdateContent(final ListItemBase item, ListAnimationType animationType) {
    	
    	currentItem = item;
        final TextView headerTextView = (TextView) activity.findViewById(R.id.headerTextView);
        ImageView headerBackImage = (ImageView) activity.findViewById(R.id.headerBackImageView);

        if (item == null) {
            SetList(mShoppingLists, animationType);

            // The root title is set 500 ms later on the current thread's looper. A list's title,
            // by contrast, is set at once.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerTextView.setText(Utils.getStringResource(
                            getActivity(), R.string.main_activity_header));
                }
            }, 500);

            headerBackImage.setVisibility(View.GONE);
            
            unsubscribeHeader();

        } else {
            ShopingList shList =  (ShopingList) item;
            if (shList != null) {
            	SetList(shList.getItems(), animationType);

                headerTextView.setText(shList.getData().getName());
                headerBackImage.setVisibility(View.VISIBLE);
                subscribeHeader();
            }
        }
    }
	
	/**
	 * On the root this inserts an empty list at the top, flagged for editing. It removes the add
	 * row while the list is named and redraws without animation. Inside a list it opens the
	 * product form for a new product.
	 */
	private void onListHeaderClick() {
        if (currentItem == null) {
        	//FIX THE HEADER PADDING
            mTouchList.setPadding(
                    mTouchList.getPaddingLeft(),
                    mTouchList.getPaddingLeft(),
                    mTouchList.getPaddingRight(),
                    mTouchList.getPaddingBottom());

            ShopingList list = new ShopingList(Content.this);
            list.setEditNeeded(true);
            mShoppingLists.add(0, list);

            removeAddListHeader();
            headerNeeded = false;

            UpdateContent(currentItem, ListAnimationType.NONE);

            // The event label is the list count after the insert, for example "3" when two lists
            // existed.
            Utils.ga_SendEvent(getActivity(), "List", "Add", String.valueOf(mShoppingLists.size()));

        } else {
            showAddProductForm(null);
        }
    }
	
	private void subscribeAddListHeaderEvents(RelativeLayout addListHeader) {
        addListHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListHeaderClick();
            }
        });
    }
	
	private void unsubscribeAddListHeaderEvents() {
        addListHeaderView.setOnClickListener(null);
        DrawHelper.removeSelector(addListHeaderView);
    }
	
	/**
	 * Clears the add row's click handling and selector, then detaches it from the list. The view
	 * itself is kept for reuse.
	 */
	private void removeAddListHeader() {
        unsubscribeAddListHeaderEvents();
        mTouchList.removeHeaderView(addListHeaderView);
    }
	
    /**
     * With null it opens an empty form for a new product. With a product it keeps that product in
     * editableItem and sends its data, so onAddProductActivityClosed can write the result back.
     */
    public void showAddProductForm(Product itemInfo) {
        Intent intent = new Intent(activity, AddProductActivity.class);
        if (itemInfo != null) {
        	editableItem = itemInfo;
            intent.putExtra("productInfo", itemInfo.getData());
        }
        activity.startActivityForResult(intent, ActivityRequests.AddProductRequest);
    }
	
	/**
	 * Leaving a list shows the root with the GO_OUT animation. The undo manager is reset even when
	 * the root is already shown.
	 */
	private void onHeaderBackClick() {
		if (currentItem != null)
            UpdateContent(null, ListAnimationType.GO_OUT);
		
		undoProductManager.reset();
    }

    /**
     * Forwarded by the activity. Each request code is checked on its own, and unrelated codes do
     * nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ActivityRequests.AddProductRequest == requestCode) {
        	onAddProductActivityClosed(resultCode, data);
        }
        
        if (ActivityRequests.RestoreListsRequest == requestCode) {
        	readDataBase(ListAnimationType.RELOAD);
        }
    }
	
	/**
	 * RESULT_OK returns with no redraw. EDIT_ITEM_DONE copies the first returned ItemInfo into the
	 * product being edited and reorders; a missing or empty list returns with no redraw. Any other
	 * code, or EDIT_ITEM_DONE with no product being edited, ends with a redraw of the current
	 * screen.
	 */
	private void onAddProductActivityClosed(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                return;
            }
            case AddProductActivity.EDIT_ITEM_DONE: {
                List<ItemInfo> listProduct = data.getParcelableArrayListExtra("productInfo");

                if (listProduct == null || listProduct.size() < 1)
                    return;

                if (editableItem != null) {
                	
                	Product product = (Product) editableItem;
               		// Only the first entry is used; any further entries are ignored.
               		product.setData(listProduct.get(0));
               		editableItem = null;
               		currentAdapter.orderList(ActualOrderType);
                }

                break;
            }
            default: {
                break;
            }
        }
        UpdateContent(currentItem, ListAnimationType.NONE);
    }
	
	/**
	 * Adds to the shown list. On the root currentItem is null, so addChild ignores the product,
	 * but orderList still runs.
	 */
	public void addProduct(ItemInfo item) {
       addProduct(item, currentItem, false);
    }
	
	/**
	 * Builds a new Product from the given data. insertAnimation marks it for the adapter's insert
	 * animation, which the undo path uses.
	 */
	private void addProduct(ItemInfo itemInfo, ListItemBase parentItem, boolean insertAnimation) {
        Product item = new Product(Content.this);
        item.setParent(parentItem);
        item.setData(itemInfo);
        item.isInsertAnimationNeeded = insertAnimation;
        addChild(parentItem, item);
        currentAdapter.orderList(ActualOrderType);
    }
	
	/**
	 * The class check is exact, so a parent of a ShopingList subclass would be ignored as well.
	 */
	private void addChild(ListItemBase parent, Product child) {
        if (parent == null)
            return;

        if (!parent.getClass().equals(ShopingList.class))
            return;

        ((ShopingList) parent).addChild(child, true);
    }
	
	/**
	 * Locks sync for the length of the edit. Every return path of stopEditItem unlocks it again.
	 * The keyboard is shown and the caret is put at the end of the text. The edit state is set
	 * only after 1000 ms, so until then onScreenTouch sees Free and lets touches pass without
	 * ending the edit.
	 */
	public void startEditItem(final ItemView itemView, final boolean isNewItem) {
        SyncUtils.lockSync(getActivity());
        
        itemView.setCursorVisible(true);
        itemView.setFocusable(true);
        itemView.requestFocus();
        itemView.setFocusableInTouchMode(true);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(itemView, InputMethodManager.SHOW_IMPLICIT);

        itemView.setSelection(itemView.getText().length());
        itemView.setActionState(isNewItem ? ActionState.EditNew : ActionState.Edit);
        editableItem = itemView;

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                    	state = isNewItem ? ContentState.NewItemEditMode : ContentState.ExistingItemEditMode;
                    }
                },
                1000);
    }
	
	/**
	 * Ends inline editing of a list name. The typed text goes into the item's data, and flags and
	 * state are cleared at once; the view's focus is reset one second later. An empty name deletes
	 * the list. Otherwise the list is stored and the screen is redrawn on the next loop: a new
	 * list is entered with GO_INSIDE, and a renamed one goes back to the root.
	 */
	public void stopEditItem(final ItemView editView) {
		
		if (editView == null){
			SyncUtils.unLockSync(getActivity()); 
			return;
		}
		
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Read before state is reset below. If this runs within the first second after
        // startEditItem, state is still Free, so a new list is handled like an existing one and
        // stays on the root.
        final boolean isNewItem = state == ContentState.NewItemEditMode;
        final String resultText = editView.getText().toString();
        editView.getItem().getData().setName(resultText);

        editView.invalidate();

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        editView.setActionState(ActionState.None);
                        editView.setFocusable(false);
                        editView.setFocusableInTouchMode(false);
                        editView.clearFocus();
                    }
                },
                1000);
        
        ((ShopingList)editView.getItem()).setEditNeeded(false);
        editableItem = null;
        state = ContentState.Free;

        // An empty name removes the list through the adapter and redraws its parent. On the root
        // it is not queued for undo.
        if (TextUtils.isEmpty(resultText)) {
        	deleteItem(editView.getItem(), true);
        	SyncUtils.unLockSync(getActivity());
        	return;
        }

        addListToDB((ShopingList)editView.getItem());

        if (editView instanceof RootItemView) {
            RootItemView rootView = (RootItemView) editView;
            // The row's screen position becomes the origin of the GO_INSIDE animation.
            setScreenViewLocation(ItemView.CalcScreenPositionToAnimation(rootView));
        }

        // Posted so the redraw runs after the current event has finished. Sync is unlocked only
        // after that redraw.
        new android.os.Handler().post(
                new Runnable() {
                    public void run() {
                        ListAnimationType animationType = isNewItem ?
                                ListAnimationType.GO_INSIDE : ListAnimationType.NONE;
                        
                        UpdateContent(isNewItem ? editView.getItem() : null, animationType);
                        SyncUtils.unLockSync(getActivity());
                    }
                });
    }
	
	/**
	 * A list is written to the database only once; a list that already has a UserList is left
	 * alone. The -1 id passed to UserList is given as is. The screen's order is then stored.
	 */
	private void addListToDB(ShopingList item) {
        if (item.getDBList() != null)
            return;

        UserList list = new UserList(mDBAdapter, -1, item.getData().getName(), false, false, 0);

        mDBAdapter.addUserList(list);
        item.setDBList(list);
        // Renumbers from the screen order; for example, a new list at the top gets 0 and the
        // others move up by one.
        updateListIndexes();
    }
	
	/**
	 * Returns true only when a touch outside the edited view ends the edit, which consumes the
	 * touch. Outside edit mode it returns false and, inside a list, clears the updated flags of
	 * that list and its products.
	 */
	public boolean onScreenTouch(MotionEvent event) {
		
		if (!(state == ContentState.ExistingItemEditMode || state == ContentState.NewItemEditMode)){
			if (!isRoot()){
				resetItemsUpdateFlag();
			}
			
			return false;
		}

		ItemView editView = (ItemView) editableItem;

        if (editView != null && Utils.inView(editView, event.getX(), event.getY()))
            return false;

        stopEditItem(editView);

        return true;
    }
	
	public void deleteItem(final ListItemBase item, final boolean isAnimate) {
		deleteItem(item, true, isAnimate);
	}
	
	/**
	 * Only products deleted inside a list with canUndo are queued for undo. With isAnimate, the
	 * item's parent is shown again on the next loop; without it, only the adapter changes.
	 */
	private void deleteItem(final ListItemBase item, boolean canUndo, final boolean isAnimate) {
		if (!isRoot() && canUndo)
			undoProductManager.registerDeleteItem(item);
		
		currentAdapter.deleteItem(item);

        if (!isAnimate)
            return;

        new android.os.Handler().post(
                new Runnable() {
                    public void run() {
                        UpdateContent(item.getParent(), ListAnimationType.NONE);
                    }
                });
    }
	
	/**
	 * Sets the completion flag on a non-null item, then shows the root without animation in either
	 * case.
	 */
	private void setCompleteListItem(ListItemBase item, boolean isComplete) {
        if (item != null)
            item.setComplete(isComplete);

        UpdateContent(null, ListAnimationType.NONE);
    }
	
	/**
	 * Opens the restore screen; onActivityResult reloads from the database once it closes.
	 */
	private void showUndoActivity() {
        Intent intent = new Intent(activity, UndoListsActivity.class);
        getActivity().startActivityForResult(intent, ActivityRequests.RestoreListsRequest);
        getActivity().overridePendingTransition(R.anim.moveup, R.anim.moveupper);
    }
	
	/**
	 * Refreshes order, buttons (the purge button depends on completed products), totals and widget
	 * without rebuilding the list.
	 */
	public void onChildCompleteChanged(ItemView itemView) {
        currentAdapter.orderList(ActualOrderType);
        updateActionBarButtons();
        updatePrices();
        updateWidget();
    }

    /**
     * Totals cover all lists on the root and the shown list's products inside a list.
     */
    private void updatePrices() {
        if (currentItem == null) {
            updatePricesCore(mShoppingLists);
        }
        else {
            ShopingList list = (ShopingList)currentItem;
            if (list != null)
                updatePricesCore(list.getItems());
        }
    }
	
	/**
	 * Does nothing on the root. Inside a list it removes the bought products and redraws that
	 * list.
	 */
	private void removeBoughtElements() {
		if (currentItem instanceof ShopingList){
			ShopingList list = (ShopingList) currentItem;
	        list.removeBoughtItems();
	        UpdateContent(currentItem, ListAnimationType.NONE);
		}
    }
	
	/**
	 * Picks a bundled help page under the Help folder for the current culture: all-lists.html on
	 * the root and shopping-list.html inside a list. It also sends a matching analytics event.
	 */
	public void showHelp() {
        Intent helpIntent = new Intent(getActivity(), HelpForm.class);

        String helpUri = isRoot() ?
                String.format("file:///android_asset/Help/%s/all-lists.html", getCulture()) :
                String.format("file:///android_asset/Help/%s/shopping-list.html", getCulture());

        helpIntent.putExtra("help-uri", helpUri);

        if (isRoot()) {
            Utils.ga_SendEvent(getActivity(), "Help", "Lists", "");
        }
        else {
            Utils.ga_SendEvent(getActivity(), "Help", "Products", "");
        }
        getActivity().startActivity(helpIntent);
        getActivity().overridePendingTransition(R.anim.moveup, R.anim.moveupper);
    }
	
	/**
	 * Builds a plain-text send intent from SendListDataBuilder for the current list, and lets the
	 * user pick an app through a chooser with an empty title.
	 */
	private void sendListByMail() {

        SendListDataBuilder builder = new SendListDataBuilder(getActivity(), currentItem);

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("text/plain");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, builder.getAddresses());
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, builder.getSubject());
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, builder.getBodyText());

        getActivity().startActivity(Intent.createChooser(emailIntent, ""));
    }

    /**
     * Returns true when handled: it first ends an active edit, then leaves a list. On the root it
     * returns false so the activity can handle the key.
     */
    public boolean onBackPressed() {

        if (state == ContentState.ExistingItemEditMode ||
                state == ContentState.NewItemEditMode) {
            stopEditItem((ItemView) editableItem);
            return true;
        }

        if (currentItem != null) {
            UpdateContent(null, ListAnimationType.GO_OUT);
            return true;
        }

        return false;
    }

    /**
     * Ignored when oldSettings is null. A culture change goes through setCulture, and a skin
     * change recolors the screen and reloads.
     */
    @Override
    public void onSettingsChanged(AppSettings newSettings, AppSettings oldSettings) {
        if (oldSettings != null && oldSettings.getCultureID() != newSettings.getCultureID()) {
            setCulture(newSettings.getCultureName());
        }

        if (oldSettings != null && oldSettings.getSkin() != newSettings.getSkin()) {
            onSkinChanged(newSettings.getSkin());
        }
    }

    private void onSkinChanged(Skin skin) {
        colorize();

        readDataBase(ListAnimationType.RELOAD);
    }

    /**
     * Mirrors the three registrations made in the constructor.
     */
    public void dispose() {
        Utils.removeSettingsChangedListener(getActivity(), this);
        Utils.unRegisterSynchronizationListener(getActivity(),this);
        Utils.unRegisterDataChangedListener(getActivity(),this);
    }
    
    private boolean HasOldLists() {
    	return getDBAdapter().getOldLists().size() > 0;
    }
    
    /**
     * Returns true once any product of the shown list is completed. It returns false on the root
     * or when no product is completed.
     */
    private boolean hasCompletedItems() {
    	if (currentItem instanceof ShopingList){
			ShopingList list = (ShopingList) currentItem;
	        Iterator<?> i = list.getItems().iterator();
	        while(i.hasNext()){
	        	ListItemBase element = (ListItemBase)i.next();
	        	if (element.getData().isCompleted()){
	        		return true;
	        	}
	        }
    }
    	
    	return false;
    }
    
    /**
     * On the root, the first button shows the discard icon and is enabled only when the database
     * has old lists; the third shows settings. Inside a list, the first shows email and the third
     * shows purge, enabled only when a product is completed. Disabled buttons are drawn at 40%
     * opacity.
     */
    public void updateActionBarButtons() {

        TableLayout actionBar = (TableLayout) getActivity().findViewById(R.id.ActionBar);
        ImageButton button1 = (ImageButton)actionBar.findViewById(R.id.ActionBarButton_1);
        ImageButton button2 = (ImageButton)actionBar.findViewById(R.id.ActionBarButton_2);
        ImageButton button3 = (ImageButton)actionBar.findViewById(R.id.ActionBarButton_3);

        button1.setImageResource(isRoot() ?
                R.drawable.ic_action_discard : R.drawable.ic_action_email);

        button2.setImageResource(R.drawable.ic_action_help);

        button3.setImageResource(isRoot() ?
                R.drawable.ic_action_settings : R.drawable.ic_action_purge);

        boolean isButton1Enabled = true;
        boolean isButton3Enabled = true;

        if (isRoot()) {
            isButton1Enabled = HasOldLists();
        }

        if (! isRoot()) {
            isButton3Enabled = hasCompletedItems();
        }

        button1.setAlpha(isButton1Enabled ? 1.0f : 0.4f);
        button1.setEnabled(isButton1Enabled);

        button3.setAlpha(isButton3Enabled ? 1.0f : 0.4f);
        button3.setEnabled(isButton3Enabled);
    }
    
    /**
     * Asks for confirmation. Yes deletes the list and redraws; No animates the swiped row back
     * into place.
     */
    public void removeList(final ItemView view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Utils.getStringResource(
                getActivity(), R.string.main_activity_remove_list_title));
        builder.setMessage(Utils.getStringResource(
                getActivity(), R.string.main_activity_remove_list_message));
        builder.setCancelable(true);
        builder.setPositiveButton(Utils.getStringResource(
                        getActivity(), R.string.main_activity_dialog_positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteItem(view.getItem(), true);
                                dialog.cancel();
                            }
                        });
        
        builder.setNegativeButton(Utils.getStringResource(
                getActivity(), R.string.main_activity_dialog_negative_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                view.animatedReset();
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }
    
    /**
     * isComplete is the list's current state, and Yes sets the opposite. For example, an
     * incomplete list shows the "complete" title and message, and Yes marks it complete.
     */
    private void processListComplete(final ItemView view, final boolean isComplete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(!isComplete ?
        		R.string.main_activity_complete_list_title :
                R.string.main_activity_uncomplete_list_title);
        
        builder.setMessage(!isComplete ?
        		R.string.main_activity_complete_list_message :
                R.string.main_activity_uncomplete_list_message);
        
        builder.setCancelable(true);
        builder.setPositiveButton(
				Utils.getStringResource(getActivity(), R.string.main_activity_dialog_positive_button),
				new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		setCompleteListItem(view.getItem(), !isComplete);
        		dialog.cancel();
        	}
        });
        
        builder.setNegativeButton(
				Utils.getStringResource(getActivity(), R.string.main_activity_dialog_negative_button),
				new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		view.animatedReset();
        		dialog.cancel();
        	}
        });
        builder.create().show(); 
    }
    
    /**
     * Yes removes the bought products of the shown list; No only closes the dialog.
     */
    private void showRemoveBoughtElementsDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Utils.getStringResource(
                getActivity(), R.string.main_activity_remove_bought_elements_dialog_title));
        builder.setMessage(Utils.getStringResource(
                getActivity(), R.string.main_activity_remove_bought_elements_dialog_message));
        builder.setCancelable(true);
        builder.setPositiveButton(
        		Utils.getStringResource(getActivity(), R.string.main_activity_dialog_positive_button),
        		new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		removeBoughtElements();
        		dialog.cancel();
        	}
        });
        
        builder.setNegativeButton(
        		Utils.getStringResource(getActivity(), R.string.main_activity_dialog_negative_button),
        		new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		dialog.cancel();
        	}
        });
        builder.create().show();
    }
    
    /**
     * The first action button restores lists on the root and sends the list inside one.
     */
    public void onActionRecycleOrSendClick() {
        if (isRoot()) {
            showUndoActivity();
        }
        else {
            Utils.ga_SendEvent(getActivity(), "Send", "List","email or sms");
            sendListByMail();
        }
    }
    
    /**
     * The third action button opens settings on the root and offers to remove bought products
     * inside a list.
     */
    public void onActionSettingsOrRemoveClick() {

        if (isRoot()) {
            Utils.ga_SendEvent(getActivity(), "Settings", "On Screen", "");
            getActivity().startActivity(new Intent(getActivity(), PreferencesActivity.class));
            getActivity().overridePendingTransition(R.anim.moveup, R.anim.moveupper);
            return;
        }

        Utils.ga_SendEvent(getActivity(), "Products", "Remove all bought", "");
        showRemoveBoughtElementsDialog();
    }
    
	@Override
	public TouchListView getListView() {
		return mTouchList;
	}

	@Override
	public PointF getLastTouchPos() {
		return getScreenViewLocation();
	}

	/**
	 * Runs and clears the rebuild that SetList stored for GO_OUT, once the exit animation has
	 * finished.
	 */
	@Override
	public void onEndGoOutAnimation() {
		setListCoreAction.run();
		setListCoreAction = null;
	}
	
    @Override
    public void onShakingStarted() {
    }

    /**
     * Allows one undo at a time. The busy flag is set here and cleared by either dialog action, so
     * shakes while the dialog is open are ignored.
     */
    @Override
    public void onShakingStopped() {
    
        if (!undoProductManager.isBusy() &&
                undoProductManager.isContainsItems()) {
            undoProductManager.setBusy(true);
            undoDelete(undoProductManager.getLast());
        }
    }
    
    /**
     * Restoring re-adds a new Product with the old data to the former parent, with the insert
     * animation. It then shows that parent and removes the item from the queue. Declining moves
     * the item to the end of the queue. The dialog is built as not cancelable.
     */
    private void undoDelete(final ListItemBase item){

    	if (item == null)
    		return;

        Runnable undoAction = new Runnable() {
            @Override
            public void run() {
	            ListItemBase parent = item.getParent();
	            addProduct(item.getData(),parent,true);
	            UpdateContent(parent, ListAnimationType.NONE);
	            undoProductManager.unRegisterDeleteItem(item);
                undoProductManager.setBusy(false);
            }
        };

        Runnable removeUndo = new Runnable() {
            @Override
            public void run() {
                undoProductManager.moveToEndQueue(item);
                undoProductManager.setBusy(false);
            }
        };
        
        // The title shows the product name in quotes on a second line.
        DialogHelper.showDialog(getActivity(),
                Utils.getStringResource(
                        getActivity(),R.string.main_activity_restore_product_dialog_title) +
                        "\n\"" + item.getData().getName() + "\"",
                Utils.getStringResource(
                        getActivity(),R.string.main_activity_restore_product_dialog_message),
                false,
                undoAction,
                removeUndo);
    }
    
    public void onLoginClick() {
		Utils.ga_SendEvent(getActivity(), "Login", "On screen", "");
        showLoginActivity();
	}
    
    private void showLoginActivity() {

		Intent intent = new Intent(activity, LoginActivity.class);
		getActivity().startActivityForResult(intent, ActivityRequests.LoginRequest);
		getActivity().overridePendingTransition(R.anim.moveup,R.anim.moveupper);
    }
    
    /**
     * Layout params of the header title on the root. They are captured the first time the root is
     * laid out and put back on return, because list screens replace them with new params.
     */
    RelativeLayout.LayoutParams rootHeaderParams = null;

    /**
     * On the root the login and info buttons are shown and the saved params are restored. Inside a
     * list both buttons are hidden and the title is centered vertically with a left margin.
     */
    @SuppressWarnings("deprecation")
	private void layoutHeaderItems() {

    	Button loginButton = (Button)getActivity().findViewById(R.id.mainLoginButton);
    	Button smileButton = (Button)getActivity().findViewById(R.id.mainSmileButton);

    	TextView headerTextView = (TextView) activity.findViewById(R.id.headerTextView);
        
    	//SET PARAMS AND ALIGNMENT IT IS FOR MAIN LIST ONLY
    	if(isRoot()){

    		if (rootHeaderParams == null){
    			rootHeaderParams = (RelativeLayout.LayoutParams) headerTextView.getLayoutParams();
    		}

    		loginButton.setVisibility(View.VISIBLE);
    		smileButton.setVisibility(View.VISIBLE);
        	headerTextView.setLayoutParams(rootHeaderParams);
    	}else{
    		loginButton.setVisibility(View.GONE);
    		smileButton.setVisibility(View.GONE);
    		
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_VERTICAL);
    		params.leftMargin = (int) getActivity().getResources().getDimension(R.dimen.addTextLeftPadding);   		
    		headerTextView.setLayoutParams(params);
    	}
    }
    
    /**
     * Reapplies the header layout and the price bar's visibility from preferences each time the
     * screen starts.
     */
    public void onStart() {
    	layoutHeaderItems();
    	updatePriceLayout();
    }

    private void updatePriceLayout() {
        PriceLayoutView priceLayoutView = (PriceLayoutView) activity.findViewById(R.id.MainPriceLayout);
        priceLayoutView.setVisibility(PreferencesHelper.getShowPriceVisibility(getActivity()));
    }

	@Override
	public void onLogInAnswer(boolean success, LogInInfo info,
			ParseException exception) {
		//Do nothing
	}

	@Override
	public void onRegisterUserAnswer(boolean success,
			RegistrationInfo registrationInfo, ParseException exception) {
		//Do nothing		
	}

	@Override
	public void onSyncCompleted(List<UserList> syncLists,List<Element> syncElements) {
		if ((syncLists != null) && (syncLists.size() > 0) ||
			(syncElements != null) && (syncElements.size() > 0)){
		}
		
		// Hands both synced collections to the merge, whether or not they are empty.
		onSyncDone(syncLists,syncElements);
	}

	/**
	 * Lists are merged before products, so a product whose list arrives in the same sync can find
	 * that list through findShopingList. A redraw follows only when either collection has entries.
	 */
	private void onSyncDone(List<UserList> syncLists, List<Element> allProductElements) {

     	updateLists(syncLists);
     	updateElements(allProductElements);
     	
     	if (((syncLists != null) && (syncLists.size() > 0)) ||
  				((allProductElements != null) && (allProductElements.size() > 0))){
             UpdateContent(currentItem, ListAnimationType.NONE);
         }
	}

	/**
	 * For each synced element, finds the product with the same ID across all lists, updates it,
	 * and deletes it when it is marked removed. An unmatched element that is not removed is added
	 * to its list. The product snapshot is taken once, so products added during this loop are not
	 * matched by later elements.
	 */
	private void updateElements(List<Element> syncProductElements) {
		
		if (syncProductElements == null || syncProductElements.size() == 0)
     		return;

 		List<ListItemBase> allProducts = getAllProducts();
 		
 		for(Element element : syncProductElements){
 	
 			Product updatedItem = null;
 			
 			Iterator<ListItemBase> iterator = allProducts.iterator();
 			
 			while(iterator.hasNext()){
 				Product product = (Product) iterator.next();
 				if (product.getID() == element.getID()){
 					product.updateElement(element);
 					
 					if (element.getIsRemoved()){
 						deleteElement(product);
 					}
 					updatedItem = product;
 					break;
 				}
 			}
 			
 			if (updatedItem == null && !element.getIsRemoved()){
 				addProductFromSync(element);
 			}
 		}
	}

	/**
	 * A product in the shown list is deleted through the adapter, without undo or animation. A
	 * product in another list is taken out of that list's items directly. Each deletion is
	 * followed by a redraw.
	 */
	private void deleteElement(Product item) {
		
		if (item.getParent() instanceof ShopingList){
			ShopingList list = (ShopingList) item.getParent();
			if (list == currentItem){
				deleteItem(item,false,false);
			}else
			{
				list.getItems().remove(item);
			}
			UpdateContent(currentItem, ListAnimationType.NONE);
		}	
	}

	/**
	 * The element is dropped when its list is not in memory.
	 */
	private void addProductFromSync(Element element) {
		
		long listID = element.getListID();
		
		ShopingList list = findShopingList(listID);
		
		if (list != null)
			list.addProduct(element,true,false);
	}

	/**
	 * Returns the first list with the ID, or null when none matches.
	 */
	private ShopingList findShopingList(long listID){
		Iterator<ListItemBase> iterator = mShoppingLists.iterator();
		
		while(iterator.hasNext()){
			ListItemBase element = iterator.next();
			if (element.getID() == listID){
				return (ShopingList) element;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a new flat list of every product across all lists. Removing from it does not change
	 * the lists themselves.
	 */
	private List<ListItemBase> getAllProducts(){
		
		List<ListItemBase> data = new ArrayList<ListItemBase>();
		
		Iterator<ListItemBase> lists = mShoppingLists.iterator();
		
		while(lists.hasNext()){
			
			ListItemBase element = lists.next();
			data.addAll(((ShopingList)element).getItems());
		}
		
		return data;
	}
	
	/***
	 * SYNCHRONIZATION
	 */
	
    private void updateLists(List<UserList> syncLists) {					
	
    	// Merges synced lists by ID. A match takes the synced name, is marked updated, and is
    	// deleted when recycled. An unmatched list that is neither deleted nor recycled is
    	// appended as updated. A deleted list is dropped from memory, and its entry among the old
    	// lists is flagged removed.
    	if (mShoppingLists == null)
    		return;
    	
    	if (syncLists == null || syncLists.size() == 0)
    		return;
    	
		Iterator<UserList> syncAllElements = syncLists.iterator();
		
		
		while(syncAllElements.hasNext()){
			
			UserList item = syncAllElements.next();

			boolean isDeleted = item.getIsRemoved();
				
			ShopingList existingShopingListElement = null;
			
			//IF IT EXISTS IN THE CURRENT
			
			Iterator<ListItemBase> currentList = mShoppingLists.iterator();
			
			while(currentList.hasNext()){
				
				ShopingList shopingListElement = (ShopingList) currentList.next();
				
				if ((shopingListElement != null) && 
					(shopingListElement.getID() == item.getID())){
					
					shopingListElement.getData().setName(item.getName());
					shopingListElement.setIsUpdated(true);
					
					if (item.getIsRecycled()){
						// A recycled list is removed without undo, with an animation that returns
						// to the root; inside a list the root is shown first, so the lists' adapter
						// removes it.
						if (!isRoot())
							UpdateContent(null, ListAnimationType.NONE);
						deleteItem(shopingListElement, false, true);
					}
					
					existingShopingListElement = shopingListElement;
					
					break;
				}
			}
			
			boolean isRecycled = item.getIsRecycled();
			
			if (existingShopingListElement == null && !isDeleted && !isRecycled){
				addShoppingList(item, true);
			}
			
			if (existingShopingListElement == null && isDeleted){
				checkAndRemoveList(item.getID());
			}
			
			if (existingShopingListElement != null && isDeleted){
				mShoppingLists.remove(existingShopingListElement);
				checkAndRemoveList(item.getID());
			}
		}	
	}
    
    /**
     * Sets the removed flag on each entry of DBAdapter.getOldLists() with this ID; nothing else
     * changes here.
     */
    private void checkAndRemoveList(long listID){
    	List<UserList> removedList = getDBAdapter().getOldLists();
		
		Iterator<UserList> userListIter = removedList.iterator();
		
		while(userListIter.hasNext()){
			UserList element = userListIter.next();
			if (element.getID() == listID){
				element.setIsRemoved(true);
			}
		}
    }
    
    /**
     * Appends at the end of the collection, with the in-memory ID copied from the database list.
     * isUpdated is true for lists that arrive by sync.
     */
    private void addShoppingList(UserList list, boolean isUpdated){
    	ShopingList newElement = new ShopingList(Content.this);
    	newElement.setDBList(list);
    	newElement.setID(list.getID());
    	newElement.setIsUpdated(isUpdated);
		newElement.getData().setName(list.getName());
		mShoppingLists.add(newElement);
    }

    /**
     * Routes server IDs by type; any other update type is ignored.
     */
    @Override
    public void onUpdateServerID(SyncUpdateType updateType,List<UpdateSyncData> data) {
    	
    	if (updateType == SyncUpdateType.List){
    		updateListsServerId(data);
    	}
    	
    	if (updateType == SyncUpdateType.Product){
    		updateProductsServerId(data);
    	}
    }
    
    /**
     * Every list with the ID gets the server ID, not only the first match.
     */
    private void updateListsServerId(List<UpdateSyncData> data){
 	
    	Iterator<UpdateSyncData> syncData = data.iterator();
    	while(syncData.hasNext()){
    		UpdateSyncData element = syncData.next();
    		
    		long id = element.getID();
	    	
    		Iterator<ListItemBase> itemBaseIterator = mShoppingLists.iterator();
	    	while(itemBaseIterator.hasNext()){
	    		ListItemBase listItemBase = itemBaseIterator.next();
	    		if (listItemBase.getID() == id){
	    			listItemBase.updateServerID(element.getServerId());
	    		}
	    	}
 	
    	}
    } 

    /**
     * The flat product list is rebuilt for each entry. For example, 5 updates over 200 products
     * walk 1000 entries.
     */
    private void updateProductsServerId(List<UpdateSyncData> data){
    	 	
	    	Iterator<UpdateSyncData> syncData = data.iterator();
	    	while(syncData.hasNext()){
	    		UpdateSyncData element = syncData.next();
	    		
	    		long id = element.getID();
	    		
	    		List<ListItemBase> allProductsList = getAllProducts();  	
	    	
	    		Iterator<ListItemBase> itemBaseIterator = allProductsList.iterator();
		    	while(itemBaseIterator.hasNext()){
	    		
		    		ListItemBase listItemBase = itemBaseIterator.next();
		    		if (listItemBase.getID() == id){
		    			listItemBase.updateServerID(element.getServerId());
		    		}
	    		}
	    	}
     }
    
    /**
     * Clears the updated flag on the shown list and each of its products. It does nothing on the
     * root.
     */
    private void resetItemsUpdateFlag(){
    	if (currentItem instanceof ShopingList){
    		ShopingList list = (ShopingList) currentItem;
    		list.setIsUpdated(false);
    		Iterator<ListItemBase> iterator = list.getItems().iterator();
    		while(iterator.hasNext()){
    			ListItemBase item = iterator.next();
    			item.setIsUpdated(false);
    		}
    	}
    }
    
    public void onSmileClick() {
    	Utils.ga_SendEvent(getActivity(), "Info", "On Screen", "");
        showMeetActivity();
	}
    
    private void showMeetActivity() {

		Intent intent = new Intent(activity, MeetActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.moveup,R.anim.moveupper);
    }
    
	/**
	 * Reloads from the database and shows the root without animation.
	 */
	@Override
	public void onLogOut() {
		readDataBase(ListAnimationType.NONE);
	}

	/**
	 * A left swipe asks before deleting a list, but deletes a product at once, with undo.
	 */
	@Override
	public void onSwipeLeftComplete(ItemView selectedView) {
		if (selectedView != null){
			if (selectedView instanceof RootItemView)
				removeList(selectedView);
			
			if (selectedView instanceof ProductItemView){
				deleteItem(selectedView.getItem(), true);
			}
		}
	}

	/**
	 * A right swipe asks before changing a list's completion. For a product it only reorders and
	 * refreshes.
	 */
	@Override
	public void onSwipeRightComplete(ItemView selectedView) {
        if (selectedView != null){
			if (selectedView instanceof RootItemView)
				onSwipeListComplete(selectedView);
			
			if (selectedView instanceof ProductItemView){
				onChildCompleteChanged(selectedView);
			}
		}	
	}
	
    private void onSwipeListComplete(final ItemView view) {
    	processListComplete(view, view.getItem().isComplete());	
	}
    
	/**
	 * List names are edited inline; products open the product form.
	 */
	@Override
	public void onStartEdit(ItemView editView) {
		if (editView != null){
			if (editView instanceof RootItemView)
				startEditItem(editView,false);
			
			if (editView instanceof ProductItemView){
				showAddProductForm((Product)editView.getItem());
			}
		}
	}

	@Override
	public void onStopEdit(ItemView editView) {
		if (editView != null){
			if (editView instanceof RootItemView)
				stopEditItem(editView);
		}
	}
	
    /**
     * Tapping a list row records its screen position and enters the list with GO_INSIDE. It
     * returns true only for list rows.
     */
    @Override
    public boolean onTouchClick(ItemView itemView) {
    	
    	if (itemView == null)
    		return false;
    	
    	if (itemView instanceof RootItemView){
	        RootItemView rootView = (RootItemView) itemView;
	        setScreenViewLocation(RootItemView.CalcScreenPositionToAnimation(rootView));
	        UpdateContent(itemView.getItem(), ListAnimationType.GO_INSIDE);
	        return true;
    	}
    	return false;
    }
	
    /**
     * Broadcasts ACTION_APPWIDGET_UPDATE to ListWidgetProvider with every widget ID it reports.
     */
    public void updateWidget() {
        Intent intent = new Intent(getActivity(), ListWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = ListWidgetProvider.getAllWidgetIds(getActivity());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        getActivity().sendBroadcast(intent);
    }
    
    /**
     * Moves a list one place up or down. For example, index 0 moving up gives -1, and the last of
     * 3 lists moving down gives 3; both return with no change. Otherwise the two lists are
     * swapped, renumbered and shown on the root.
     */
    public void swapLists(ShopingList list, boolean isUp){
    	
    	int index = mShoppingLists.indexOf(list);
    	
    	if (index < 0)
    		return;
    	
    	int newIndex = isUp ? index - 1 : index + 1;
    	
    	if (newIndex < 0 || newIndex >= mShoppingLists.size())
    		return;
    	
	    Collections.swap(mShoppingLists, index, newIndex);
	    updateListIndexes();
	    UpdateContent(null, ListAnimationType.NONE);
    }
    
    /**
     * Stores each list's position in memory as its index, starting at 0.
     */
    private void updateListIndexes(){
    	
    	for (int i = 0; i < mShoppingLists.size(); i++){
    		
    		ShopingList list = (ShopingList) mShoppingLists.get(i);
    		list.setListIndex(i);
    	}
    }

	/**
	 * Any external data change reloads the tree and shows the root.
	 */
	@Override
	public void onDataChanged() {
		readDataBase(ListAnimationType.RELOAD);
	}

}
