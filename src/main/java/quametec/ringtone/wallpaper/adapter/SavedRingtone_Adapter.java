/*
 * Shows saved ringtones in a RecyclerView, one row_savedringtone row per RingTones entry with
 * name, length and play, pause, favorite and delete controls. The constructor keeps the caller's
 * list, loads one typeface and reads the display metrics, and onBindViewHolder reuses these for
 * every row. Binding switches play and pause by the entry's playing flag and sizes the text by
 * density. It then routes all five controls to the one listener registered through
 * setonRecycleViewItemClickListnerFiles. Each call passes the position, the clicked view, the file
 * path and false, so the listener identifies the action from the view alone.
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

public class SavedRingtone_Adapter extends RecyclerView.Adapter<SavedRingtone_Adapter.ViewHolder> {
    private static final int UNSELECTED = -1;
    /**
     * The only click receiver; while it is null, taps on any control do nothing.
     */
    RecyclerViewItemClickListener listener = null;
    /**
     * This is the caller's own list, and rows are read from it by position.
     */
    private List<RingTones> ringtone;
    private final RecyclerView recyclerView;
    /**
     * Filled once by the constructor with the same RingTones references, so it keeps the starting
     * entries even if ringtone later shrinks.
     */
    List<RingTones> listsearch;
    private Context context;
    private int selectedItem = UNSELECTED;
    /**
     * Each click handler sets this public flag to false just before notifying the listener.
     */
    public boolean isfromTouch = false;
    List<Boolean>  isExpanded;
    /**
     * One typeface shared by both text views of every row, loaded a single time per adapter.
     */
    Typeface face;
    /**
     * Display metrics captured at construction; densityDpi decides the text sizes during binding.
     */
    DisplayMetrics metrics;
    private ArrayList<Integer> mSectionPositions;

    public SavedRingtone_Adapter(Context context, RecyclerView recyclerView, List<RingTones> ringtones, List<Boolean>  expand) {
        this.ringtone = ringtones;
        this.recyclerView = recyclerView;
        listsearch = new ArrayList<>();
        this.context = context;
        isExpanded = expand;
        // Throws if the font is absent from the assets, so the adapter cannot be built without it.
        face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // All branches load the same font file, so the result is the same at any density.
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

        // ringtones must be non-null here, or addAll throws NullPointerException.
        listsearch.addAll(ringtones);
    }

    @Override
    public int getItemCount() {
        // Treats a null list as zero rows.
        return ringtone == null ? 0 : ringtone.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the saved-ringtone row unattached, letting RecyclerView attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_savedringtone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // These reads sit outside the try block, so an out-of-range position throws to the caller.
        final String item = ringtone.get(position).getListNames();
        final String length = ringtone.get(position).getLength();
        // setMargins is in pixels: 7 px left and right and 2 px top and bottom, regardless of
        // density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(7, 2, 7, 2);
        holder.Relmain.setLayoutParams(layoutParams);
        // An exception inside is only printed, and the controls after the failing step keep their
        // recycled state.
        try {

            // Exactly one of play and pause is visible. Both are set on every bind so a recycled
            // row never shows stale buttons.
            if (ringtone.get(position).isIsplaying()) {
                holder.Play_Iv.setVisibility(View.GONE);
                holder.Pause_Iv.setVisibility(View.VISIBLE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            } else {
                holder.Play_Iv.setVisibility(View.VISIBLE);
                holder.Pause_Iv.setVisibility(View.GONE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            }


            // Sizes are in sp: 16 and 12 for xhigh and above, 18 and 14 otherwise. For example,
            // densityDpi 240 (high) gives an 18 sp name.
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


            // The favorite icon image is never changed here; a tap only forwards the position,
            // view and path.
            holder.Favorite_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isfromTouch = false;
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

            // Delete uses the same arguments as the other controls, so the listener must check the
            // view to recognise a delete.
            holder.Delete_Iv.setOnClickListener(new View.OnClickListener() {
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
     * Finds each row view once when the holder is created, and binding reuses them.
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
            // The empty onClick below means taps on the item view itself do nothing through this
            // holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
