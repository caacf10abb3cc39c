/*
 * Adapts a list of strings for a spinner, showing each item's text as given. The closed spinner
 * and its drop-down rows both come from getView, which inflates layoutId and sets txtSpnItem.
 */
package com.ixberix.hi_world;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PlainItemAdapter extends ArrayAdapter<String>
{

    private Helper formatter;
    private Activity activity;
    private ArrayList<String> items;
    private LayoutInflater inflater;
    private int layoutId;

    public PlainItemAdapter(Activity act, int id, ArrayList<String> objects) {
        super(act, id, objects);
        activity = act;
        items = objects;
        this.inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.layoutId = id;
    }

    /**
     * Drop-down rows are built by getView too, so both views match.
     */
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        View view = inflater.inflate(layoutId, prnt, false);
        formatter = new Helper(activity);

        TextView spnText = (TextView)view.findViewById(R.id.txtSpnItem);
        String item = items.get(pos);

        // The string is shown unchanged; unlike FormattedItemAdapter, no currency label or
        // formatting is added.
        spnText.setText(item);

        return view;
    }
}
