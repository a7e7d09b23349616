/*
 * Displays a list of RingTones items in a RecyclerView using the row_favringtone layout, each row
 * showing a name, a length, a play or pause icon and a like icon. Construction loads the Quicksand
 * typeface and records the screen density from the hosting Activity. Binding reads that stored
 * density to size the text, sets icon states from the item and from the parallel isFavorite list,
 * and routes every tap in the row to the single RecyclerViewItemClickListener with the row index
 * and path. The adapter keeps references to the caller's lists rather than copies, so they must
 * stay the same length and the adapter must be notified after edits.
 */
package quametec.ringtone.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.model.RingTones;

public class FavRingtone_Adapter extends RecyclerView.Adapter<FavRingtone_Adapter.ViewHolder> {

    /**
     * Null until setonRecycleViewItemClickListnerFiles runs; the row handlers skip the call while
     * it is null, so early taps are dropped.
     */
    RecyclerViewItemClickListener listener = null;
    private final RecyclerView recyclerView;
    List<RingTones> listsearch;
    private Context context;
    private List<RingTones> ringtone;
    List<Boolean> issaved, isExpanded, isFavorite;
    Typeface face;
    DisplayMetrics metrics;
    private static final int UNSELECTED = -1;
    private ArrayList<Integer> mSectionPositions;
    private int selectedItem = UNSELECTED;
    /**
     * Set to false by every row click handler in this adapter just before the listener call; this
     * class never reads it.
     */
    public boolean isfromTouch = false;


    public FavRingtone_Adapter(Context context, RecyclerView recyclerView, List<RingTones> ringlist, List<Boolean> issaved, List<Boolean> isExpanded, List<Boolean> isFavorite) {
        this.ringtone = ringlist;
        this.recyclerView = recyclerView;
        this.listsearch = new ArrayList<>();
        this.context = context;
        this.issaved = issaved;
        this.isExpanded = isExpanded;
        this.isFavorite = isFavorite;

        face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
        metrics = new DisplayMetrics();
        // Construction needs an Activity as context; passing an application or service Context
        // fails here with ClassCastException.
        Activity activity = (Activity) context;
        // The density stored in metrics is what onBindViewHolder switches on for text sizes.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        switch (metrics.densityDpi) {

            case DisplayMetrics.DENSITY_LOW:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;

            case DisplayMetrics.DENSITY_HIGH:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;

            default:
                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
        }

        // addAll throws if ringlist is null, so construction needs a non-null list even though
        // getItemCount tolerates null.
        listsearch.addAll(ringlist);
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list, so an unset list renders as empty.
        return ringtone == null ? 0 : this.ringtone.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching, leaving RecyclerView to add it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favringtone, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Read before the try block, so an out-of-range position is not caught and propagates to
        // RecyclerView.
        String fileName = ringtone.get(position).getListNames();
        String fileLength = ringtone.get(position).getLength();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pixel margins, not dp; these params take effect only when Relmain sits inside a
        // LinearLayout.
        params.setMargins(7, 2, 7, 2);
        holder.Relmain.setLayoutParams(params);

        // An exception below, for instance isFavorite having fewer entries than the ringtone list
        // or a null entry, is printed and stops binding partway, so the row may show a previous
        // item's text and keep its old listeners.
        try {

            // Play and pause swap visibility on the item's playing state so only one shows at a
            // time; Temp_Iv is given the same image either way.
            if (ringtone.get(position).isIsplaying()) {
                holder.Play_Iv.setVisibility(View.GONE);
                holder.Pause_Iv.setVisibility(View.VISIBLE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            } else {
                holder.Play_Iv.setVisibility(View.VISIBLE);
                holder.Pause_Iv.setVisibility(View.GONE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            }

            // false maps to ic_pressed_like and true to ic_unpressed_like, using the same position
            // as the ringtone list.
            if (!isFavorite.get(position)) {
                holder.Favorite_Iv.setImageResource(R.drawable.ic_pressed_like);
            } else {
                holder.Favorite_Iv.setImageResource(R.drawable.ic_unpressed_like);
            }

            // Smaller text on high-density screens
            switch (metrics.densityDpi) {

                // Sizes passed to setTextSize(float) are in sp and so scale with the user's font
                // setting.
                case DisplayMetrics.DENSITY_LOW:
                    holder.FileName_Tv.setTextSize(18);
                    holder.Length_TV.setTextSize(14);
                    break;

                case DisplayMetrics.DENSITY_HIGH:
                    holder.FileName_Tv.setTextSize(18);
                    holder.Length_TV.setTextSize(14);
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                    holder.FileName_Tv.setTextSize(16);
                    holder.Length_TV.setTextSize(12);
                    break;

                case DisplayMetrics.DENSITY_XXHIGH:
                    holder.FileName_Tv.setTextSize(16);
                    holder.Length_TV.setTextSize(12);
                    break;

                case DisplayMetrics.DENSITY_XXXHIGH:
                    holder.FileName_Tv.setTextSize(16);
                    holder.Length_TV.setTextSize(12);
                    break;
                // Densities with no case of their own, for example 160 or 480-adjacent values like
                // 420 dpi, fall here and get 18 and 14.
                default:
                    holder.FileName_Tv.setTextSize(18);
                    holder.Length_TV.setTextSize(14);
            }

            // One typeface instance from the constructor serves every row, so no asset is read per
            // bind.
            holder.FileName_Tv.setTypeface(face);
            holder.Length_TV.setTypeface(face);

            holder.FileName_Tv.setText(fileName);
            holder.Length_TV.setText(fileLength);

            // position is fixed when the row is bound; if the list shifts without a rebind, this
            // tap reports a stale index and path. listener is looked up when tapped, so
            // registering it after binding still works.
            holder.Favorite_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null) {
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                    }
                }
            });

            holder.Play_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null) {
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                    }
                }
            });

            holder.Pause_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null) {
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                    }
                }
            });


            // All four handlers pass identical arguments, so the receiving code must compare v
            // against the views to know what was tapped.
            holder.Relmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null) {
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Looks up the row's views once when a row_favringtone row is inflated; these ids have no Noti
     * prefix, unlike the notification layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView FileName_Tv;
        private ImageView Download_Iv, Delete_Iv, Play_Iv, Pause_Iv, Temp_Iv, Favorite_Iv, SetasAllRingtone_Iv, SetasAlarmRingtone_Iv, SetasNotificationRingtone_Iv, SetasCallRingtone_Iv, Share_Iv;
        private TextView Length_TV;
        private final RelativeLayout Relmain;

        public ViewHolder(View itemView) {
            super(itemView);
            FileName_Tv = itemView.findViewById(R.id.FileName_Tv);
            Delete_Iv = itemView.findViewById(R.id.Delete_Iv);
            Temp_Iv = itemView.findViewById(R.id.Temp_Iv);
            Play_Iv = itemView.findViewById(R.id.FavPlay_Iv);
            Pause_Iv = itemView.findViewById(R.id.FavPause_Iv);
            Download_Iv = itemView.findViewById(R.id.Download_Iv);
            Favorite_Iv = itemView.findViewById(R.id.FavFavorite_Iv);
            Length_TV = itemView.findViewById(R.id.Length_TV);
            // Throws on row creation if the Relmain view in the layout is not a RelativeLayout.
            Relmain = (RelativeLayout) itemView.findViewById(R.id.Relmain);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Stores one listener, replacing any earlier one.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

}
