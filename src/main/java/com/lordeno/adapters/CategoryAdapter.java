/*
 * Binds a list of CategoryModel entries to category_layout rows, each showing a name and an icon
 * loaded with Glide. A click on a row passes the row's position as a string, plus its id, screen
 * and language_id, to the MethodCaller given to the constructor; through that call the host screen
 * loads the category's content.
 */
package com.lordeno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lordeno.R;
import com.lordeno.model.CategoryModel;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    /**
     * The constructor stores the caller's list itself, not a copy.
     */
    List<CategoryModel> list = Collections.emptyList();

    public Context context;

    OnItemViewClickedListener listener;
    public CategoryAdapter.MethodCaller methodCaller;

    public CategoryAdapter(List<CategoryModel> list, Context context, OnItemViewClickedListener listener, MethodCaller methodCaller) {
        this.list = list;
        this.context = context;
        this.methodCaller = methodCaller;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        int bindingAdapterPosition = holder.getBindingAdapterPosition();
        holder.categoryName.setText(list.get(position).name);
        // Glide shows the sync drawable while loading and when the icon fails; exceptions from the
        // request are printed so that one bad row does not stop the bind.
        try {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(list.get(position).icon).placeholder(R.drawable.sync)).error(R.drawable.sync)).into(holder.imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Click on the item
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cid = list.get(position).id;
                methodCaller.getSubCategoryContent("" + position, list.get(position).id, list.get(position).screen, list.get(position).language_id);
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.category_layout,
                        viewGroup, false);

        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        return viewHolder;
    }

    // interface for sending data back
    public interface MethodCaller {
        void getSubCategoryContent(String position, String id, String screen, String type);
    }
}
