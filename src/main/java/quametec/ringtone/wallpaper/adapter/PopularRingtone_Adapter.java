/*
 * Binds ringtone entries to compact rows from row_popularringtone that show only the name of each
 * entry. The container of each row forwards clicks to the listener registered through
 * setonRecycleViewItemClickListnerFiles, with the bound position and the entry's path. The
 * constructor needs an Activity to read display metrics and loads a typeface. Those values, the
 * three flag lists and the listsearch copy are kept, but binding uses only the ringtone list and
 * the listener.
 */
package quametec.ringtone.wallpaper.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.model.RingTones;

public class PopularRingtone_Adapter extends RecyclerView.Adapter<PopularRingtone_Adapter.ViewHolder> {

    RecyclerViewItemClickListener listener = null;
    public boolean isfromTouch = false;
    Typeface face;
    private static final int UNSELECTED = -1;
    private final RecyclerView recyclerView;
    private ArrayList<Integer> mSectionPositions;
    private List<RingTones> ringtone;
    List<RingTones> listsearch;
    DisplayMetrics metrics;
    private int selectedItem = UNSELECTED;
    private Activity context;
    /**
     * Stored as given and indexed by adapter position; binding does not read them.
     */
    List<Boolean> issaved, isExpanded, isFavorite;

    /**
     * A null chapter list makes listsearch.addAll throw here, although getItemCount itself would
     * return zero for null.
     */
    public PopularRingtone_Adapter(Activity context, RecyclerView recyclerView, List<RingTones> chapter, List<Boolean> issaved, List<Boolean> isExpanded, List<Boolean> isFavorite) {
        ringtone = chapter;
        this.recyclerView = recyclerView;
        listsearch = new ArrayList<>();
        this.context = context;
        this.issaved = issaved;
        this.isExpanded = isExpanded;
        this.isFavorite = isFavorite;
        face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
        metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each case, including default, loads the same font asset, so density does not change the
        // typeface.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            default:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");

                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;
        }
        // Takes a copy of the entries present at construction; later changes to the ringtone list
        // do not reach listsearch.
        listsearch.addAll(ringtone);

    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list.
        return ringtone == null ? 0 : ringtone.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_popularringtone, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // These reads happen outside the try, so a bad position surfaces as an exception rather
        // than a printed stack trace.
        String filename = ringtone.get(position).getListNames();
        String length = ringtone.get(position).getLength();

        try {

            // The handler keeps the position from this bind and looks up the path when clicked, so
            // it reads the entry at that index at click time.
            holder.llRingtonepopular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                }
            });

            LinearLayout.LayoutParams lp;
            // Row fills the parent width, with 7 px margins at the sides and 2 px above and below.
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(7, 2, 7, 2);
            holder.llRingtonepopular.setLayoutParams(lp);

            holder.txtRingtonepopular.setText(ringtone.get(position).getListNames());


        } catch (Exception e) {
            // Any failure in the steps above is only printed, so the holder may keep the name from
            // its previous bind.
            e.printStackTrace();

        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener itemFiles) {

        this.listener = itemFiles;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView Iv_Ringtonepopular;
        private final TextView txtRingtonepopular;
        private final LinearLayout llRingtonepopular;

        /**
         * Looks up the row views from row_popularringtone; if an id is missing, the null field
         * makes binding throw inside the try.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            llRingtonepopular = itemView.findViewById(R.id.llRingtonepopular);
            Iv_Ringtonepopular = itemView.findViewById(R.id.Iv_Ringtonepopular);
            txtRingtonepopular = itemView.findViewById(R.id.txtRingtonepopular);
            // Routes item clicks to the empty onClick below, so only the container listener set
            // during binding reports anything.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }


    }
}
