/*
 * Shows saved wallpapers as square thumbnails in a RecyclerView, loading each Wallpapermodel path
 * from local storage with Glide. The constructor fixes the thumbnail side at one third of the
 * screen width and builds one RequestOptions object that every bind reuses. Tapping a thumbnail
 * hands its position and path to the listener set through setonRecycleViewItemClickListnerFiles.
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

public class SavedWallpaper_Adapter extends RecyclerView.Adapter<SavedWallpaper_Adapter.ViewHolderList1> {

    RecyclerViewItemClickListener listener = null;
    /**
     * Replaced by the constructor's argument, so it is the caller's list and must not be null.
     */
    List<Wallpapermodel> list = new ArrayList<>();
    Context context;
    /**
     * center-crop, then 1 px rounded corners, with image_thumb shown until the file loads.
     */
    private RequestOptions requestOptions;
    private int width;
    private int height;

    public SavedWallpaper_Adapter(Context context, List<Wallpapermodel> list) {
        this.context = context;
        this.list = list;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        // Integer division: a 1080 px wide screen gives 360 px, and a 1000 px screen gives 333.
        width = deviceWidth / 3;
        // For a 1080 px screen this is 360 + 90 = 450.
        height = width + 90;
        requestOptions = new RequestOptions();
        // transforms runs CenterCrop before RoundedCorners, so the corners are cut on the cropped
        // image; the radius is in pixels.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(1));
        requestOptions = requestOptions.placeholder(R.drawable.image_thumb);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_savedwallpaper, parent, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Kept final so the click handler passes the same path that was loaded into this view.
        final String item = list.get(position).getPath();
        holder.ImgWallpaper_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, v, item, false);
            }
        });
        float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, Resources.getSystem().getDisplayMetrics());
        float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, Resources.getSystem().getDisplayMetrics());

        // Square width-by-width thumbnail with 5 px margins. CENTER_IN_PARENT only takes effect
        // when the image's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.setMargins(5, 5, 5, 5);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Glide.with(context)
                .load(Uri.parse("file:///" + item))
                .apply(requestOptions)
                .into(holder.ImgWallpaper_Iv);

        holder.ImgWallpaper_Iv.setLayoutParams(layoutParams);
        holder.ImgWallpaper_Iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor was given a null list.
        return list.size();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ImgWallpaper_Iv;
        private final RelativeLayout llWallpaper;

        public ViewHolderList1(View itemView) {
            super(itemView);
            llWallpaper = (RelativeLayout) itemView.findViewById(R.id.llsavedWallpaper);
            ImgWallpaper_Iv = (ImageView) itemView.findViewById(R.id.ImgsavedWallpaper_Iv);
            // The holder's onClick is empty; taps act only through the image listener set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
