/*
 * Binds ringtone entries to rows that show a file name, a length label, a play or pause button and
 * a favorite icon. Row state comes from two sources: each entry's isIsplaying flag picks play or
 * pause, and the isFavorite list, read at the same position, picks the like icon. That list must
 * therefore be at least as long as the ringtone list. Text sizes depend on the screen density,
 * which the constructor reads once through the Activity that the context must be. Clicks on the
 * favorite, play, pause and row views all go to one listener with the same position and path, so
 * the listener tells them apart by the View it receives.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.model.RingTones;

public class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.ViewHolder> {

    RecyclerViewItemClickListener listener = null;
    /**
     * Every click handler in onBindViewHolder sets this to false before it calls the listener.
     */
    public boolean isfromTouch = false;
    Typeface face;
    private static final int UNSELECTED = -1;
    private final RecyclerView recyclerView;
    private ArrayList<Integer> mSectionPositions;
    private List<RingTones> ringtone;
    List<RingTones> listsearch;
    DisplayMetrics metrics;
    private int selectedItem = UNSELECTED;
    private Context context;
    /**
     * Lists indexed by adapter position, in step with the ringtone list; binding reads only
     * isFavorite.
     */
    List<Boolean> issaved, isExpanded, isFavorite;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. The chapter
     * list must not be null, because listsearch.addAll would throw even though getItemCount allows
     * null.
     */
    public Notification_Adapter(Context context, RecyclerView recyclerView, List<RingTones> chapter, List<Boolean> issaved, List<Boolean> isExpanded, List<Boolean> isFavorite) {
        ringtone = chapter;
        this.recyclerView = recyclerView;
        listsearch = new ArrayList<>();
        this.context = context;
        this.issaved = issaved;
        this.isExpanded = isExpanded;
        this.isFavorite = isFavorite;
        face = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");

        // The metrics come from the window's default display and are kept so onBindViewHolder can
        // pick text sizes without reading them again.
        metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Every branch, default included, loads the same asset, so the typeface is the same at
        // each density.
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
        // Copies the entries present at construction into listsearch; entries added to the
        // ringtone list later do not appear in it.
        listsearch.addAll(ringtone);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return ringtone == null ? 0 : ringtone.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // These reads sit outside the try, so a position past the end of the list throws to the
        // caller instead of being printed.
        String filename = ringtone.get(position).getListNames();
        String length = ringtone.get(position).getLength();
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(7, 2, 7, 2);
        // Relmain fills the width with 7 px side margins and 2 px top and bottom margins; this
        // call is also outside the try.
        holder.Relmain.setLayoutParams(lp);
        // An exception past this point, such as isFavorite being shorter than the ringtone list or
        // holding a null, is printed and the remaining steps are skipped. The holder then keeps
        // whatever the previous bind left in it.
        try {
            // Both branches set the same Temp_Iv drawable; only which of play or pause is visible
            // changes with the playing flag.
            if (ringtone.get(position).isIsplaying()) {
                holder.Play_Iv.setVisibility(View.GONE);
                holder.Pause_Iv.setVisibility(View.VISIBLE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            } else {
                holder.Play_Iv.setVisibility(View.VISIBLE);
                holder.Pause_Iv.setVisibility(View.GONE);
                holder.Temp_Iv.setImageResource(R.drawable.ic_unpressed_music);
            }

            // A false entry shows ic_pressed_like and a true entry shows ic_unpressed_like.
            if (!isFavorite.get(position)) {
                holder.Favorite_Iv.setImageResource(R.drawable.ic_pressed_like);

            } else {
                holder.Favorite_Iv.setImageResource(R.drawable.ic_unpressed_like);

            }
            // setTextSize(float) takes sp. Low, medium, high and any unlisted density get 18 and
            // 14; xhigh, xxhigh and xxxhigh get 16 and 12. For example, a densityDpi of 480
            // matches DENSITY_XXHIGH and gives 16 and 12.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                default:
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
            }


            holder.FileName_Tv.setTypeface(face);
            holder.Length_TV.setTypeface(face);
            holder.FileName_Tv.setText(filename);
            holder.Length_TV.setText(length);

            // This handler and the three below it are identical and capture the position bound
            // here, so each reports the same position and path for this row.
            holder.Favorite_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                }
            });

            holder.Play_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                }
            });

            holder.Pause_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                }
            });

            holder.Relmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isfromTouch = false;
                    if (listener != null)
                        listener.onItemClick(position, v, ringtone.get(position).getPath(), false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener itemFiles) {

        this.listener = itemFiles;
    }

    /**
     * Views are looked up by id in row_notification; a missing id leaves the field null, and the
     * first use in onBindViewHolder then throws.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView Share_Iv;
        private final TextView FileName_Tv, Length_TV;
        private ImageView Delete_Iv, SetasNotificationRingtone_Iv, SetasAlarmRingtone_Iv, SetasCallRingtone_Iv, SetasAllRingtone_Iv;
        private final ImageView Temp_Iv;
        private final ImageView Download_Iv;
        private final ImageView Play_Iv, Pause_Iv, Favorite_Iv;
        private final RelativeLayout Relmain;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            FileName_Tv = itemView.findViewById(R.id.FileName_Tv);
            Delete_Iv = itemView.findViewById(R.id.Delete_Iv);
            Temp_Iv = itemView.findViewById(R.id.Temp_Iv);
            Play_Iv = itemView.findViewById(R.id.Play_Iv);
            Pause_Iv = itemView.findViewById(R.id.Pause_Iv);
            Download_Iv = itemView.findViewById(R.id.Download_Iv);
            Favorite_Iv = itemView.findViewById(R.id.Favorite_Iv);
            Length_TV = itemView.findViewById(R.id.Length_TV);
            Relmain = itemView.findViewById(R.id.Relmain);

            // The holder's own onClick is empty, so clicks on the row are reported only through
            // the Relmain listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
