package com.tallato.vicevi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Category;

import java.util.ArrayList;

/**
 * Lists categories (name and date created) and filters them by name. Row IDs are list positions,
 * as categories loaded from the server have no local ID.
 */
public class CategoriesAdapter extends BaseAdapter implements IAdapter<Category>, Filterable {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<Category> categories;
    private ArrayList<Category> allCategories;

    public CategoriesAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.allCategories = this.categories;
    }

    @Override
    public void setData(ArrayList<Category> data) {
        // The full list takes the new one too, so a later filter searches it. The caller must
        // call notifyDataSetChanged.
        this.categories = data;
        this.allCategories = data;
    }

    @Override
    public void clearAdapter() {
        // Does not notify the view. The full list is emptied too, so a reload while a filter is
        // shown does not add to the old rows.
        categories.clear();
        allCategories.clear();
    }

    @Override
    public void refreshAdapter(ArrayList<Category> items) {
        this.categories.clear();
        this.categories.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(Category item) {
        this.categories.add(0, item);
        if (allCategories != categories)
            allCategories.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        this.categories.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder
        ViewHolderItem viewHolder;

        // Major performance tip: Reuse existing views, inflate them less.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_category, parent, false);

            // Configure view holder
            viewHolder = new ViewHolderItem();
            viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
            viewHolder.tvCreatedDate = (TextView) convertView.findViewById(R.id.tvCreatedDate);

            convertView.setTag(viewHolder);
        }
        else {
            // Recycle ViewHolder's items
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Set data
        final Category category = categories.get(position);
        viewHolder.tvCategory.setText(category.getCategoryName());
        viewHolder.tvCreatedDate.setText(category.getCategoryCreated());

        return convertView;
    }

    /**
     * ViewHolderItem klasa koja služi za definiranje grafičkih komponenti
     */
    static class ViewHolderItem {
        private TextView tvCategory;
        private TextView tvCreatedDate;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // filter data
                ArrayList<Category> categories = allCategories;
                if (constraint == null || constraint.length() == 0) {
                    results.values = categories;
                    results.count = categories.size();

                } else {
                    ArrayList<Category> filterResultsData = new ArrayList<>();
                    for (Category item : categories) {
                        // Case-insensitive substring match on the category name.
                        if (item.getCategoryName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filterResultsData.add(item);
                        }
                    }

                    results.values = filterResultsData;
                    results.count = filterResultsData.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                categories = (ArrayList<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
