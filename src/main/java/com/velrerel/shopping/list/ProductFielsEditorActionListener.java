/*
 * Connects the product-name AutoCompleteTextView to an IEditorActionProvider. Editor actions and
 * focus changes pass the current text to updateManualProductSet. Each finished text edit enables
 * or disables the add buttons depending on whether the name field is empty.
 */
package com.velrerel.shopping.list;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

class ProductFielsEditorActionListener implements TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher {
    private final IEditorActionProvider provider;
    private final AutoCompleteTextView productNameEditor;

    ProductFielsEditorActionListener(IEditorActionProvider provider, AutoCompleteTextView productNameEditor) {
        this.provider = provider;
        this.productNameEditor = productNameEditor;
    }

    private void update() {
        this.provider.updateManualProductSet(this.productNameEditor.getText());
    }

    private boolean isEmptyNameField() {
        return TextUtils.isEmpty(this.productNameEditor.getText());
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        update();
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Runs on both gaining and losing focus.
        update();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // An empty field disables the add buttons, and any text enables them.
        this.provider.updateAddButtonsState(!isEmptyNameField());
    }
}
