/*
 * Shows ringtones in a RecyclerView, one row_ringtone row per RingTones entry with name, length,
 * play and pause buttons and a favorite icon. The constructor stores the caller's list and
 * parallel Boolean lists, and loads one typeface and the display metrics that every bind reuses.
 * onBindViewHolder sets each row from the entry's playing flag and its isFavorite entry and sizes
 * text by screen density. It also wires every control to the single listener registered through
 * setonRecycleViewItemClickListnerFiles. Each call carries the position, the clicked view, the
 * file path and false, so the listener tells actions apart by the view it receives.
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

public class Ringtone_Adapter extends RecyclerView.Adapter<Ringtone_Adapter.ViewHolder> {
    private static final int UNSELECTED = -1;
    /**
     * Single receiver for every click in every row. It stays null until
     * setonRecycleViewItemClickListnerFiles is called, and clicks made before then are dropped.
     */
    RecyclerViewItemClickListener listener = null;
    /**
     * Holds the caller's list itself, not a copy, and getItemCount and onBindViewHolder read it by
     * position.
     */
    private List<RingTones> ringtone;
    private final RecyclerView recyclerView;
    /**
     * A separate ArrayList filled once in the constructor with the same RingTones objects, so
     * later removals from ringtone leave it unchanged.
     */
    List<RingTones> listsearch;
    private Context context;
    private int selectedItem = UNSELECTED;
    /**
     * Every click handler here resets this public flag to false before calling the listener.
     */
    public boolean isfromTouch = false;
    List<Boolean> issaved,isExpanded;
    /**
     * Read by position when binding, so it needs at least one entry for each ringtone.
     */
    List<Boolean> isFavorite;
    /**
     * Loaded from the app assets once per adapter and shared by the name and length text of every
     * row.
     */
    Typeface face;
    /**
     * Filled in the constructor; its densityDpi picks the text sizes in onBindViewHolder.
     */
    DisplayMetrics metrics;
    private ArrayList<Integer> mSectionPositions;

    public Ringtone_Adapter(Context context, RecyclerView recyclerView, List<RingTones> ringtones, List<Boolean> savelist, List<Boolean>  expand, List<Boolean>  isFavorite) {
        this.ringtone = ringtones;
        this.recyclerView = recyclerView;
        listsearch = new ArrayList<>();
        this.context = context;
        issaved = savelist;
        isExpanded = expand;
        this.isFavorite = isFavorite;
        // createFromAsset throws if the font file is not in the assets.
        face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Every branch loads the same asset, so density does not change the chosen font.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:

                face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:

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

                break;

        }

        // addAll needs a non-null list, so ringtones must not be null when the adapter is built.
        listsearch.addAll(ringtones);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no rows.
        return ringtone == null ? 0 : ringtone.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching; RecyclerView adds the row itself, and parent supplies the
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ringtone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Name and length are read outside the try block, so a bad position fails here without
        // being caught.
        final String item = ringtone.get(position).getListNames();
        final String length = ringtone.get(position).getLength();
        // Full width and wrapped height. setMargins takes pixels, so the 7 and 2 gaps look smaller
        // on denser screens.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(7, 2, 7, 2);
        holder.Relmain.setLayoutParams(layoutParams);
        // Any exception below is printed and the rest of the binding is skipped, so the recycled
        // row keeps whatever it showed before.
        try {

            // A playing entry shows only pause and any other shows only play. Both visibilities
            // are set on every bind because recycled rows keep their old state.
            if (ringtone.get(position).isIsplaying()) {
                holder.Play_Iv.setVisibility(View.GONE);
                holder.Pause_Iv.setVisibility(View.VISIBLE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            } else {
                holder.Play_Iv.setVisibility(View.VISIBLE);
                holder.Pause_Iv.setVisibility(View.GONE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            }

            // false shows the pressed like icon and true shows the unpressed one.
            if (!isFavorite.get(position)) {
                holder.Favorite_Iv.setImageResource(R.drawable.ic_pressed_like);
            } else {
                holder.Favorite_Iv.setImageResource(R.drawable.ic_unpressed_like);
            }
            // setTextSize works in sp. Low, medium, high and unlisted densities get 18 and 14;
            // xhigh and denser get 16 and 12. For example, densityDpi 480 (xxhigh) gives a 16 sp
            // name and 12 sp length.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    holder.FileName_Tv.setTextSize(18);
                    holder.Length_TV.setTextSize(14);

                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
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
                default:

                    holder.FileName_Tv.setTextSize(18);
                    holder.Length_TV.setTextSize(14);
                    break;
            }
            holder.FileName_Tv.setTypeface(face);
            holder.Length_TV.setTypeface(face);
            holder.FileName_Tv.setText(item);
            holder.Length_TV.setText(length);


            // The favorite, play, pause and row handlers pass identical arguments, so only the
            // view argument shows which one was tapped.
            holder.Favorite_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isfromTouch = false;
                    // The path is looked up at click time, using the position captured when the
                    // row was bound.
                    if (listener != null)
                        listener.onItemClick(position, view, ringtone.get(position).getPath(), false);
                }
            });

            holder.Play_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, view, ringtone.get(position).getPath(), false);
                }
            });
            holder.Pause_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, view, ringtone.get(position).getPath(), false);
                }
            });

            holder.Relmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, view, ringtone.get(position).getPath(), false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Looks up the row's views once at inflation so that each bind only sets values on them.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RelativeLayout Relmain;
        private ImageView Temp_Iv;
        private ImageView Play_Iv;
        private ImageView Pause_Iv;
        private ImageView Download_Iv;
        private ImageView Favorite_Iv;

        private ImageView SetasCallRingtone_Iv;
        private ImageView SetasAlarmRingtone_Iv;
        private ImageView SetasNotificationRingtone_Iv;
        private ImageView SetasAllRingtone_Iv;

        private ImageView Delete_Iv;
        private ImageView Share_Iv;
        private TextView FileName_Tv, Length_TV;

        public ViewHolder(View itemView) {
            super(itemView);
            FileName_Tv = (TextView) itemView.findViewById(R.id.FileName_Tv);
            Delete_Iv = (ImageView) itemView.findViewById(R.id.Delete_Iv);
            Temp_Iv = (ImageView) itemView.findViewById(R.id.Temp_Iv);
            Play_Iv = (ImageView) itemView.findViewById(R.id.Play_Iv);
            Pause_Iv = (ImageView) itemView.findViewById(R.id.Pause_Iv);
            Download_Iv = (ImageView) itemView.findViewById(R.id.Download_Iv);
            Favorite_Iv = (ImageView) itemView.findViewById(R.id.Favorite_Iv);
            Length_TV = (TextView) itemView.findViewById(R.id.Length_TV);
            Relmain = (RelativeLayout) itemView.findViewById(R.id.Relmain);
            // The holder's onClick has an empty body, so this registration alone triggers no
            // action.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
