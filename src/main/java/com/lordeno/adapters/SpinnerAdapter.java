/*
 * Supplies a list of strings to a spinner, one TextView row from item_spinner per entry. The
 * adapter keeps its own copy, which refresh replaces before notifying observers.
 */
package com.lordeno.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordeno.R;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    /**
     * Own copy; the constructor and refresh clear it and add all given strings, so the caller's
     * list can change without touching this one.
     */
    ArrayList<String> arrayLanguage = new ArrayList<>();

    Activity mContext;

    public SpinnerAdapter(Activity mContext, ArrayList<String> arrayLanguage) {

        this.mContext = mContext;
        this.arrayLanguage.clear();
        this.arrayLanguage.addAll(arrayLanguage);

    }

    @Override
    public int getCount() {

        return arrayLanguage == null ? 0 : arrayLanguage.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayLanguage.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    public class ContentViewHolder {
        public TextView txtLanguage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new holder is made on each call but is replaced by the tagged one when a view is
        // reused.
        ContentViewHolder holder = new ContentViewHolder();
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.item_spinner, null);

            holder.txtLanguage = vi.findViewById(R.id.txt_language);

            vi.setTag(holder);

        } else {
            holder = (ContentViewHolder) vi.getTag();
        }

        String l = arrayLanguage.get(position);

        holder.txtLanguage.setText(l);

        return vi;
    }


    public void refresh(ArrayList<String> arrayLanguage) {
        this.arrayLanguage.clear();
        this.arrayLanguage.addAll(arrayLanguage);
        notifyDataSetChanged();
    }

}
