/*
 * Binds a list of wallpaper models to grid cells, each showing a thumbnail that Glide loads from
 * the model's path, centre-cropped and with rounded corners. The constructor works out a square
 * cell size of one third of the screen width and builds one request configuration that every bind
 * reuses. Each bind sizes the image to that square, starts the load and hooks the image's click to
 * the listener registered through setonRecycleViewItemClickListnerFiles.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.model.Wallpapermodel;

public class HomeLatest_Adapter extends RecyclerView.Adapter<HomeLatest_Adapter.ViewHolderList1> {
    /**
     * Stays null until a listener is registered; clicks on an image are dropped while it is null.
     */
    RecyclerViewItemClickListener listener = null;
    Context context;
    /**
     * The constructor swaps this for the caller's list reference, not a copy, so the count and
     * binding read whatever that list holds when they run.
     */
    List<Wallpapermodel> list = new ArrayList<>();
    List<Boolean> ImageListClick = new ArrayList<>();
    List<Integer> listrandoms = new ArrayList<>();
    private RequestOptions requestOptions;
    private int width, height;

    public HomeLatest_Adapter(Context context, List<Wallpapermodel> wallpapermodel) {
        this.context = context;
        this.list = wallpapermodel;
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Integer division truncates, so a 1080 px wide screen gives 360 and a 1081 px one also
        // gives 360.
        width = widthPixels / 3;
        height = width + 90;
        requestOptions = new RequestOptions();
        // CenterCrop runs before RoundedCorners(16), so the 16 px corners are cut from the already
        // cropped bitmap; in the other order the crop would trim the rounded corners away.
        requestOptions = requestOptions
                .transforms(new CenterCrop(), new RoundedCorners(16));
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, and
        // image_thumb shows while a load is pending or has not yet produced an image.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_thumb);
    }

    @NonNull
    @Override
    public HomeLatest_Adapter.ViewHolderList1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_homelatest, viewGroup, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeLatest_Adapter.ViewHolderList1 viewHolderList1, final int position) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String item = list.get(position).getPath();
        // The handler captures the position and path of this bind, so a recycled holder reports
        // the item it was last bound to.
        viewHolderList1.ImgLatest_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(position, view, item, false);
            }
        });
        final Resources res = Resources.getSystem();
        final float dip = 120f;
        float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
        // A square of width by width pixels, for example 360 by 360, centred in the row with 5 px
        // margins on each side.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.width, this.width);
        lp.setMargins(5, 5, 5, 5);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Loading into a view Glide already serves replaces that view's earlier request, so a
        // recycled cell does not end up with the previous item's image.
        Glide.with(context)
                .load(Uri.parse(item)).apply(requestOptions)
                .into(viewHolderList1.ImgLatest_Iv);
        viewHolderList1.ImgLatest_Iv.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(5, 5, 5, 5);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolderList1.ImgLatest_Iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener itemFiles) {

        this.listener = itemFiles;
    }

    /**
     * Holds the image and its container from row_homelatest; the holder's own item click does
     * nothing, so only the image listener set in onBindViewHolder reports clicks.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView ImgLatest_Iv;
        private final RelativeLayout llLatest;

        public ViewHolderList1(@NonNull View itemView) {
            super(itemView);
            llLatest = itemView.findViewById(R.id.llLatest);
            ImgLatest_Iv = (ImageView) itemView.findViewById(R.id.ImgLatest_Iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
