/*
 * Callbacks that push manual entry text and the enabled state of the add buttons.
 */
package com.velrerel.shopping.list;

import android.text.Editable;

interface IEditorActionProvider {
    void updateManualProductSet(Editable text);
    void updateAddButtonsState(boolean bEnable);
}
