/*
 * Lists photo filters in a RecyclerView, each row showing a preview bitmap and a filter name, and
 * highlights one row as selected. Tapping a thumbnail passes its filter to the listener, stores
 * that row's position in selectedIndex and rebinds every row so the highlight moves. The
 * constructor stores the list reference it is given, so later changes to that list must be
 * followed by a notify call.
 */
package quametec.ringtone.wallpaper.filters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.Filter;
import quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors.utils.ThumbnailItem;

public class ThumbnailsAdapter
        extends RecyclerView.Adapter<ThumbnailsAdapter.MyViewHolder> {
    private List<ThumbnailItem> thumbnailItemList;
    private ThumbnailsAdapterListener mListener;
    private Context mContext;
    /**
     * Position of the highlighted row; starting at 0 means the first filter shows as selected
     * before any tap.
     */
    private int selectedIndex = 0;

    public ThumbnailsAdapter(Context mContext, List<ThumbnailItem> thumbnailItemList, ThumbnailsAdapterListener listener) {
        this.mContext = mContext;
        this.thumbnailItemList = thumbnailItemList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.thumbnail_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint({"RecyclerView", "ResourceAsColor"}) final int position) {
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);
        holder.thumbnail.setImageBitmap(thumbnailItem.image);
        // A new click listener is set on each bind, so it reports the item and position bound most
        // recently to this holder.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is called without a null check, so the adapter needs a non-null
                // listener for taps to work.
                mListener.onFilterSelected(thumbnailItem.filter);
                selectedIndex = position;
                // Rebinds all rows, for example tapping row 3 while row 0 is selected turns row 0
                // black and hides its check, while row 3 gets the toptab colour and a visible
                // check.
                notifyDataSetChanged();
            }
        });
        holder.filterName.setText(thumbnailItem.filterName);
        // Both branches set the colour and the check visibility because holders are reused, so a
        // row that was selected earlier would otherwise keep its highlight.
        if(selectedIndex == position){
            holder.filterName.setTextColor(ContextCompat.getColor(mContext, R.color.toptab));
            holder.check.setVisibility(View.VISIBLE);
        }else{
            holder.filterName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    public interface ThumbnailsAdapterListener {
        void onFilterSelected(Filter filter);
    }

    /**
     * Finds the three child views once when the holder is created, so binding does not repeat the
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail,check;
        TextView filterName;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            check = itemView.findViewById(R.id.check);
            filterName = itemView.findViewById(R.id.filter_name);
        }
    }
}
