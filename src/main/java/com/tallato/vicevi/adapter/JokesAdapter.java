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
import com.tallato.vicevi.model.Joke;

import java.util.ArrayList;

/**
 * Lists jokes and filters them by description or category. Row IDs are joke IDs.
 */
public class JokesAdapter extends BaseAdapter implements IAdapter<Joke>, Filterable {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<Joke> jokes;
    private ArrayList<Joke> allJokes;

    public JokesAdapter(Context context, ArrayList<Joke> jokes) {
        this.context = context;
        this.jokes = jokes;
        // Both fields start as the same list object, so edits through jokes also change allJokes
        // until a filter publishes a new list.
        this.allJokes = this.jokes;
    }

    /**
     * Metoda koja dohvaća instancu adaptera
     * @return JokesAdapter
     */
    public JokesAdapter getAdapter() {
        return this;
    }

    @Override
    public void setData(ArrayList<Joke> data) {
        // The full list takes the new one too, so a later filter searches it. The caller must
        // call notifyDataSetChanged.
        this.jokes = data;
        this.allJokes = data;
    }

    @Override
    public void clearAdapter() {
        // Does not notify the view. The full list is emptied too, so a reload while a filter is
        // shown does not add to the old rows.
        jokes.clear();
        allJokes.clear();
    }

    @Override
    public void refreshAdapter(ArrayList<Joke> items) {
        // Contents are replaced in place, keeping the list object shared with allJokes. While a
        // filter is shown, allJokes takes the items too, so a later filter searches them.
        this.jokes.clear();
        this.jokes.addAll(items);
        if (allJokes != jokes) {
            allJokes.clear();
            allJokes.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItem(Joke item) {
        // The newest joke goes on top, shifting every other position by one.
        this.jokes.add(0, item);
        if (allJokes != jokes)
            allJokes.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        // The argument is a position, as ArrayList.remove(int) removes by index.
        this.jokes.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jokes.size();
    }

    @Override
    public Object getItem(int i) {
        return jokes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the joke's own ID, so it stays with the joke when positions shift.
        return jokes.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ViewHolder
        ViewHolderItem viewHolder;

        // Major performance tip: Reuse existing views, inflate them less.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_joke, parent, false);

            // Configure view holder
            viewHolder = new ViewHolderItem();
            viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            viewHolder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
            viewHolder.tvAverageMark = (TextView) convertView.findViewById(R.id.tvAverageMark);
            viewHolder.tvCreatedDate = (TextView) convertView.findViewById(R.id.tvCreatedDate);

            convertView.setTag(viewHolder);
        }
        else {
            // Recycle ViewHolder's items
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Set data
        final Joke joke = jokes.get(position);
        viewHolder.tvCategory.setText(joke.getCategory());
        viewHolder.tvDescription.setText(joke.getDescription());
        viewHolder.tvAuthor.setText(joke.getUsernameUser());
        viewHolder.tvLikes.setText(String.valueOf(joke.getLikes()));
        // One decimal in the default locale: 4.25 shows as "4.3", or "4,3" where the locale uses a
        // comma.
        viewHolder.tvAverageMark.setText(String.format("%.1f", joke.getAverageMark()));
        viewHolder.tvCreatedDate.setText(String.valueOf(joke.getJokeCreated()));

        return convertView;
    }

    /**
     * ViewHolderItem klasa koja služi za definiranje grafičkih komponenti
     */
    static class ViewHolderItem {
        private TextView tvCategory;
        private TextView tvDescription;
        private TextView tvAuthor;
        private TextView tvLikes;
        private TextView tvAverageMark;
        private TextView tvCreatedDate;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // filter data
                ArrayList<Joke> jokes = allJokes;
                // This local jokes is allJokes, so every query searches the full list; a null or
                // empty query returns that list itself. The shown list changes only in
                // publishResults, on the UI thread.
                if (constraint == null || constraint.length() == 0) {
                    results.values = jokes;
                    results.count = jokes.size();

                } else {
                    ArrayList<Joke> filterResultsData = new ArrayList<>();
                    for (Joke item : jokes) {
                        // Case-insensitive substring match on description or category.
                        if (item.getDescription().toUpperCase().contains(constraint.toString().toUpperCase())
                                || item.getCategory().toUpperCase().contains(constraint.toString().toUpperCase())) {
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

                // Runs on the UI thread; later add, remove and refresh calls act on the published
                // list.
                jokes = (ArrayList<Joke>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
