/*
 * Binds ringtone entries to compact rows from row_popularnotification that show only the entry's
 * name. A click on the row container reports the bound position and the entry's path to the
 * listener registered through setonRecycleViewItemClickListnerFiles. The constructor takes an
 * Activity directly, reads the display metrics and loads a typeface. Those values and the three
 * flag lists are stored, but binding reads only the ringtone list and the listener.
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

public class PopularNotification_Adapter extends RecyclerView.Adapter<PopularNotification_Adapter.ViewHolder> {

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
     * Kept as passed, indexed by adapter position; onBindViewHolder does not read them.
     */
    List<Boolean> issaved, isExpanded, isFavorite;

    /**
     * The chapter list must not be null, because listsearch.addAll below would throw even though
     * getItemCount treats null as empty.
     */
    public PopularNotification_Adapter(Activity context, RecyclerView recyclerView, List<RingTones> chapter, List<Boolean> issaved, List<Boolean> isExpanded, List<Boolean> isFavorite) {
        ringtone = chapter;
        this.recyclerView = recyclerView;
        listsearch = new ArrayList<>();
        this.context = context;
        this.issaved = issaved;
        this.isExpanded = isExpanded;
        this.isFavorite = isFavorite;
        face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
        metrics = new DisplayMetrics();
        // The parameter is already typed as Activity, so the window manager is reached without a
        // cast.
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // All branches load the same asset, so the chosen typeface does not depend on density.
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
        // listsearch receives a copy of the entries present now; later additions to the ringtone
        // list are not copied.
        listsearch.addAll(ringtone);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return ringtone == null ? 0 : ringtone.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_popularnotification, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Read before the try, so an out-of-range position throws to the caller instead of being
        // printed.
        String filename = ringtone.get(position).getListNames();
        String length = ringtone.get(position).getLength();

        try {
            // Captures the bind-time position, so the listener gets the position and path this
            // holder was last bound to.
            holder.llNotificationpopular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                }
            });


            LinearLayout.LayoutParams lp;
            // Full width, 7 px left and right margins and 2 px top and bottom margins.
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(7, 2, 7, 2);
            holder.llNotificationpopular.setLayoutParams(lp);

            // Shows the entry's list name; a failure here is printed by the catch below and leaves
            // the previous text in place.
            holder.txtNotificationpopular.setText(ringtone.get(position).getListNames());


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener itemFiles) {

        this.listener = itemFiles;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView Iv_Notificationpopular;
        private final TextView txtNotificationpopular;
        private final LinearLayout llNotificationpopular;

        /**
         * Fields come from row_popularnotification by id; a missing id leaves a null that makes
         * onBindViewHolder throw inside its try.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            llNotificationpopular = itemView.findViewById(R.id.llNotificationpopular);
            Iv_Notificationpopular = itemView.findViewById(R.id.Iv_Notificationpopular);
            txtNotificationpopular = itemView.findViewById(R.id.txtNotificationpopular);
            // The holder's own onClick is empty, so only the container listener set during binding
            // reports clicks.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }


    }
}
