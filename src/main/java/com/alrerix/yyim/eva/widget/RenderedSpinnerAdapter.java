/*
 * Binds a spinner to the IdName list from a DataRender, so callers can read the selected item or
 * id and select by id. Items come from getIdAndNames2 and are looked up through getIds2, so the
 * two lists must share the same order.
 */
package com.alrerix.yyim.eva.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.eva.epc.common.dto.IdName;

public class RenderedSpinnerAdapter extends ArrayAdapter {
    private Spinner spinner;
    private DataRender render;

    public RenderedSpinnerAdapter(Context context, int resource, DataRender render, Spinner spinner) {
        super(context, resource, render.getIdAndNames2());
        this.spinner = spinner;
        this.render = render;
    }

    public IdName getSelectedItem() {
        return (IdName) getItem(spinner.getSelectedItemPosition());
    }

    public Object getSelectedKey() {
        return getSelectedItem().getId();
    }

    public void setSelectedItem(Object value) {
        // indexOf gives -1 when the value is absent.
        spinner.setSelection(render.getIds2().indexOf(value));
    }
}
