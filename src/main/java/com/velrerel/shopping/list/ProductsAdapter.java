/*
 * Autocomplete adapter for products that keeps its own filtered list. The constructor sorts the
 * given list by name in place and starts unfiltered. ProductFilter builds a new list of prefix
 * matches followed by word-start matches, and records each tested constraint in the shared
 * filterList. getView reads filterList to bold and tint the first matching fragment of each name.
 * getItem, getCount and getPosition all read filteredItems, which publishResults replaces.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.ProductBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ProductsAdapter extends ArrayAdapter<ProductBase> implements Filterable {
    private Filter productFilter;
    /**
     * Products currently shown; this is the same list object as originItems until the first filter
     * result replaces it.
     */
    private List<ProductBase> filteredItems;
    private List<ProductBase> originItems;
    private final LayoutInflater inflater;
    private final int viewResourceId;
    /**
     * Synchronized because filtering fills it on the filter's worker thread while getView reads it
     * on the UI thread.
     */
    private final List<String> filterList;
    private int mDropDownleft;
    private ListView popupList;
    private final int contentTopPadding;
    private final Locale locale;

    private class ProductFilter extends Filter {
        private final Locale locale;

        ProductFilter(Locale locale) {
            this.locale = locale;
        }

        @Override
        public String convertResultToString(Object resultValue) {
            return ((ProductBase)resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // Cleared on every run, so highlighting reflects only the latest constraint and its
            // space-prefixed form.
            filterList.clear();
            ArrayList<ProductBase> values;
            if (constraint != null && constraint.length() > 0) {
                values = new ArrayList<ProductBase>();
                // The first pass collects names that start with the constraint; with "mi", "Milk"
                // lands here.
                for (ProductBase prod : originItems) {
                    if (checkCompliance(prod.getName(), constraint.toString(), true)) values.add(prod);
                }
                // The second pass collects names containing a space plus the constraint, so "Soy
                // milk" matches "mi"; a name that passes both tests is added twice.
                for (ProductBase prod : originItems) {
                    if (checkCompliance(prod.getName(), " " + constraint.toString(), false)) values.add(prod);
                }
            } else {
                // add all objects
                values = new ArrayList<ProductBase>(originItems);
            }
            result.values = values;
            result.count = values.size();
            return result;
        }

        private boolean checkCompliance(String name, String constraint, boolean startsWithMode) {
            // Records the constraint even when no name matches, and skips duplicates.
            if (!filterList.contains(constraint)) filterList.add(constraint);

            String lowName = name.toLowerCase(locale);
            String lowCon = constraint.toLowerCase(locale);

            if (startsWithMode)
                return lowName.startsWith(lowCon);
            else
                return lowName.contains(lowCon);
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // The cast relies on performFiltering always storing an ArrayList.
            filteredItems = (ArrayList<ProductBase>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public ProductBase getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getPosition(ProductBase item) {
        return filteredItems.indexOf(item);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    public ProductsAdapter(Context context, int viewResourceId, List<ProductBase> objects) {
        super(context, viewResourceId, objects);
        this.filterList = Collections.synchronizedList(new ArrayList<String>());
        this.popupList = null;

        inflater = LayoutInflater.from(context);
        originItems = objects;
        this.filteredItems = objects;
        this.viewResourceId = viewResourceId;
        Resources res = context.getResources();
        mDropDownleft = (int) res.getDimension(R.dimen.addTextLeftPadding);
        contentTopPadding = (int) res.getDimension(R.dimen.popupProductsTopPadding);

        // Both filtering and highlighting lowercase with this locale, built from the culture name
        // in settings.
        locale = new Locale(Utils.getSettings(context).getCultureName());

        // Sorts the caller's list in place; the superclass holds this same list.
        Collections.sort(originItems, new ProductComparator());
    }

    private void preparePopup(ViewGroup parent) {
        // Sets up the parent ListView only once; a later call with a parent of the same hashCode
        // returns early, and the parent must be a ListView.
        if (popupList != null && parent.hashCode() == popupList.hashCode())
            return;

        popupList = (ListView) parent;
        popupList.setPadding(0, contentTopPadding, 0, 0);
        popupList.setDivider(null);
        popupList.setDividerHeight(0);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        preparePopup(parent);
        // Is there a view?
        if (convertView == null) {
            convertView = inflater.inflate(this.viewResourceId, parent, false);
        }
        // Rows are recycled, so the text and spans are set again on every call.
        final TextView tn = (TextView) convertView.findViewById(R.id.ProductAdapterItemText);
        ProductBase prod = filteredItems.get(position);
        final String pName = prod.getName();
        createStyleAndSetHelpText(tn, pName);
        tn.setPadding(mDropDownleft, 0, 0, 0);
        return convertView;
    }

    private void createStyleAndSetHelpText(final TextView tn, final String pName) {
        if (tn == null || TextUtils.isEmpty(pName)) return;
        int textColor = Utils.getSkin(getContext()).getAddNewItemTextColor();
        tn.setTextColor(textColor);

        Spannable spStr = new SpannableString(pName);
        // Iterates over a copy so a filtering run cannot change the list mid-loop.
        ArrayList<String> temp = new ArrayList<String>(filterList);
        for (String str : temp) {
            // Highlights the first recorded constraint found in the lowercased name. With ["mi", "
            // mi"] and "Soy milk", "mi" is found at index 4, so characters 4 to 6 are styled and
            // the loop stops.
            int firstIndex = pName.toLowerCase(locale).indexOf(str.toLowerCase(locale));
            int lastIndex = firstIndex + str.length();
            // The end check keeps the span inside the name if lowercasing changed its length.
            if (firstIndex >= 0 && lastIndex <= pName.length()) {
                spStr.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan s = new ForegroundColorSpan(Utils.LerpColor(textColor, Color.BLACK, 0.5f));
                spStr.setSpan(s, firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        tn.setText(spStr);
    }

    @Override
    public Filter getFilter() {
        // Created lazily; the same instance is returned every time after that.
        if (productFilter == null)
            productFilter = new ProductFilter(locale);
        return productFilter;
    }
}
