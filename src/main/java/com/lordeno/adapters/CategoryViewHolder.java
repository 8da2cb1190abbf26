/*
 * Holds the name text, the icon image and the whole row view of one category_layout item; they are
 * looked up once when the holder is created, so CategoryAdapter can bind the row and attach its
 * click without looking them up again.
 */
package com.lordeno.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    TextView categoryName;
    ImageView imgView;

    View view;

    ConstraintLayout cLayout;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        categoryName = itemView.findViewById(R.id.categoryName);
        imgView = itemView.findViewById(R.id.img_home);
        view = itemView;
    }
}
