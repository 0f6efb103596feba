/*
 * Binds a list of Comment objects to list rows, each showing the text, date, author and like and
 * dislike counts, with two buttons that send a like or dislike through RestComment. Two lists are
 * kept: comments is what the rows show, and allComments is the full set the filter searches. They
 * start as the same object, so edits reach both until the filter publishes a separate result list,
 * after which addItem writes to both. The filter runs its search off the UI thread and swaps the
 * shown list only in publishResults, which then notifies the view.
 */
package com.tallato.vicevi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Comment;
import com.tallato.vicevi.rest.RestComment;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter implements IAdapter<Comment>, Filterable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list the rows show; publishResults replaces it with the filter's result.
     */
    private ArrayList<Comment> comments;
    /**
     * Full list the filter searches; it is the same object as comments until a filter publishes a
     * separate list.
     */
    private ArrayList<Comment> allComments;

    public CommentsAdapter (Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.allComments = this.comments;
    }

    /**
     * Metoda koja dohvaća instancu adaptera
     * @return CommentsAdapter
     */
    public CommentsAdapter getAdapter() {
        // Needed inside the anonymous click listeners, where this refers to the listener rather
        // than the adapter.
        return this;
    }

    @Override
    public void setData(ArrayList<Comment> comments) {
        // The full list takes the new one too, so a later filter searches it. The caller must
        // call notifyDataSetChanged.
        this.comments = comments;
        this.allComments = comments;
    }

    @Override
    public void clearAdapter() {
        // Does not notify the view. The full list is emptied too, so a reload while a filter is
        // shown does not add to the old rows.
        comments.clear();
        allComments.clear();
    }

    @Override
    public void refreshAdapter(ArrayList<Comment> comments) {
        // The shown list's contents are replaced in place rather than the reference being swapped,
        // so while no filter is active, allComments, being the same object, gets the new rows too.
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(Comment comment) {
        // New comments go to the top. When a filter has made comments a separate list, the full
        // list gets the comment too so it survives clearing the filter; when both are one object,
        // a second add would duplicate it.
        this.comments.add(0, comment);
        if (allComments != comments)
            allComments.add(0, comment);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        // Position indexes the shown list, which may be a filtered result.
        this.comments.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids shift when rows are added, removed or filtered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // Major performance tip: Reuse existing views, inflate them less.
        if (convertView == null) {
            // The inflater is fetched only when a new row must be inflated; recycled rows skip it.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_comment, parent, false);

            // Configure view holder
            viewHolder = new ViewHolderItem();
            viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            viewHolder.tvCommentCreated = (TextView) convertView.findViewById(R.id.tvCommentCreated);
            viewHolder.tvCommentUsernameCreator = (TextView) convertView.findViewById(R.id.tvCommentUsernameCreator);
            viewHolder.tvCommentLike = (TextView) convertView.findViewById(R.id.tvCommentLike);
            viewHolder.tvCommentDislike = (TextView) convertView.findViewById(R.id.tvCommentDislike);
            viewHolder.tvLike = (TextView) convertView.findViewById(R.id.tvLike);
            viewHolder.tvDislike = (TextView) convertView.findViewById(R.id.tvDislike);

            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }
        else {
            // Recycle ViewHolder's items
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Set data
        final Comment comment = comments.get(position);
        viewHolder.tvComment.setText(comment.getComment());
        viewHolder.tvCommentCreated.setText(comment.getCommentCreated());
        viewHolder.tvCommentUsernameCreator.setText(comment.getUsernameUser());
        viewHolder.tvCommentLike.setText(String.valueOf(comment.getLikes()));
        viewHolder.tvCommentDislike.setText(String.valueOf(comment.getDislikes()));

        // Rows are recycled, so both buttons' enabled state is set on every bind; a haveLike equal
        // to Long 1 disables both, and any other value enables both.
        if (comment.getHaveLike().equals(1L)) {
            viewHolder.tvLike.setEnabled(false);
            viewHolder.tvDislike.setEnabled(false);
        }
        else {
            viewHolder.tvLike.setEnabled(true);
            viewHolder.tvDislike.setEnabled(true);
        }

        // A final copy of the holder is needed so the anonymous listeners below can reach it.
        final ViewHolderItem item = viewHolder;

        // A new listener is set on every bind, replacing the one from the row's previous comment,
        // so a click acts on this row's comment. Clicking disables only the pressed button until
        // the row is bound again.
        viewHolder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.tvLike.setEnabled(false);
                RestComment restComment = new RestComment(context, comments, getAdapter(), "");
                restComment.addLike(comment);
                Toast.makeText(context, "Sviđa mi se", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.tvDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.tvDislike.setEnabled(false);
                RestComment restComment = new RestComment(context, comments, getAdapter(), "");
                restComment.addDislike(comment);
                Toast.makeText(context, "Ne sviđa mi se", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }

    /**
     * ViewHolderItem klasa koja služi za definiranje grafičkih komponenti
     */
    static class ViewHolderItem {
        private TextView tvComment;
        private TextView tvCommentCreated;
        private TextView tvCommentUsernameCreator;
        private TextView tvCommentLike;
        private TextView tvCommentDislike;
        private TextView tvLike;
        private TextView tvDislike;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // filter data
                ArrayList<Comment> comments = allComments;
                // This local comments is allComments, so each query searches every comment rather
                // than the previous result. A null or empty query returns that full list itself.
                // The shown list changes only in publishResults, on the UI thread.
                if (constraint == null || constraint.length() == 0) {
                    results.values = comments;
                    results.count = comments.size();

                } else {
                    ArrayList<Comment> filterResultsData = new ArrayList<>();
                    for (Comment item : comments) {
                        // Both sides are upper-cased, so matching ignores case: the query "ana"
                        // matches username "Ivana" because "IVANA" contains "ANA". A comment is
                        // kept if either its username or its text matches.
                        if (item.getUsernameUser().toUpperCase().contains(constraint.toString().toUpperCase())
                                || item.getComment().toUpperCase().contains(constraint.toString().toUpperCase())) {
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

                // The values are either allComments itself or a new list, so an empty query makes
                // comments share the full list again.
                comments = (ArrayList<Comment>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
