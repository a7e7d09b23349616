/*
 * Shows favourite wallpapers as thumbnails, each with a like icon, from a list of Wallpapermodel
 * items and a parallel list of favourite flags. onBindViewHolder loads each item's path into the
 * thumbnail with Glide, choosing the URI form from whether the item comes from assets and from the
 * static Utils.isOffline flag, and sizes the thumbnail to a fixed 120 dp square. Taps on the
 * thumbnail and on the like icon go to the one listener set through
 * setonRecycleViewItemClickListnerFiles with the row index and path.
 */
package quametec.ringtone.wallpaper.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.model.Wallpapermodel;
import quametec.ringtone.wallpaper.utils.Utils;

public class FavWallpaper_Adapter extends RecyclerView.Adapter<FavWallpaper_Adapter.ViewHolderList1> {

    Context context;
    RecyclerViewItemClickListener listener = null;
    List<Wallpapermodel> list = new ArrayList<Wallpapermodel>();
    private int width;
    private int height;
    List<Boolean> isFavorite = new ArrayList<>();
    private RequestOptions requestOptions;

    public FavWallpaper_Adapter(Context context, List<Wallpapermodel> list, List<Boolean> isFavorite) {
        this.context = context;
        this.list = list;
        this.isFavorite = isFavorite;

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;

        width = screenWidth / 3;
        height = width + 90;

        // Built once and reused for every row: a centre crop, then 1 px rounded corners, with
        // image_thumb shown until the load finishes.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(1))
                .placeholder(R.drawable.image_thumb);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_favwallpaper, viewGroup, false);

        return new ViewHolderList1(view);

    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {

        context.getResources().getDisplayMetrics();

        // Both click handlers capture this path, so a tap reports what was bound even if the list
        // later changes without a rebind.
        final String item = list.get(position).getPath();

        holder.ImgWallpaper_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, item, false);
                }
            }
        });

        // Both handlers send identical arguments, so the receiver must compare v with the
        // thumbnail or like view to know which was tapped.
        holder.ImgLikeWallpaper_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, item, false);
                }
            }
        });

        // false shows ic_pressed_like and true shows ic_unpressed_like. isFavorite must be at
        // least as long as list, and a null entry throws on unboxing; nothing in this method
        // catches it.
        if (!isFavorite.get(position)) {
            holder.ImgLikeWallpaper_Iv.setImageResource(R.drawable.ic_pressed_like);
        } else {
            holder.ImgLikeWallpaper_Iv.setImageResource(R.drawable.ic_unpressed_like);
        }


        Resources r = Resources.getSystem();

        // Converts 120 dp with the system display metrics rather than the context's; at density
        // 3.0, for example, each side becomes 360 px, giving a square.
        float px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());
        float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());

        RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams((int) px1, (int) px2);
        // Margins are raw pixels; CENTER_IN_PARENT centres the thumbnail within its RelativeLayout
        // parent, which these params require.
        paramss.setMargins(7, 5, 7, 5);
        paramss.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Asset items load their path as a URI directly, whatever the offline flag says.
        if (list.get(position).isIsfromassets()) {
            Glide.with(context)
                    .load(Uri.parse(item))
                    .apply(requestOptions)
                    .into(holder.ImgWallpaper_Iv);
        } else {
            // isOffline is read at bind time, so rows bound before and after it changes can use
            // different URI forms until rebound.
            if (Utils.isOffline) {
                // Offline items are local file paths
                Glide.with(context)
                        .load(Uri.parse("file:///" + item))
                        .apply(requestOptions)
                        .into(holder.ImgWallpaper_Iv);
            } else {
                // Online items are parsed as given, so the path must already be a full URI Glide
                // can fetch.
                Glide.with(context)
                        .load(Uri.parse(item))
                        .apply(requestOptions)
                        .into(holder.ImgWallpaper_Iv);
            }
        }

        // Applied on every bind, so a recycled row always gets the 120 dp size and centre crop.
        holder.ImgWallpaper_Iv.setLayoutParams(paramss);
        holder.ImgWallpaper_Iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getItemCount() {
        // list must be non-null; the constructor replaces the field's initial empty list with
        // whatever the caller passes.
        return list.size();
    }

    /**
     * Holds the thumbnail and like views, looked up once per inflated row_favwallpaper row.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ImgWallpaper_Iv, ImgLikeWallpaper_Iv;
        private final RelativeLayout llWallpaper;


        public ViewHolderList1(View view) {
            super(view);

            llWallpaper = (RelativeLayout) view.findViewById(R.id.llWallpaper);
            ImgWallpaper_Iv = view.findViewById(R.id.ImgWallpaper_Iv);
            ImgLikeWallpaper_Iv = view.findViewById(R.id.ImgLikeWallpaper_Iv);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Keeps one listener, replacing any earlier one; until the first call, taps are ignored.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

}
