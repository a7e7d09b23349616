/*
 * Binds a list of wallpaper models to RecyclerView rows, each showing one image that Glide loads
 * from the model's path, and passes image taps to a listener set from outside. The constructor
 * builds one Glide RequestOptions (center crop, 1-pixel rounded corners, thumbnail placeholder)
 * that every bind reuses. Each bind also gives the image a fixed square size in device-independent
 * pixels.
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

public class WallpaperPopular_Adapter extends RecyclerView.Adapter<WallpaperPopular_Adapter.ViewHolderList1> {
    /**
     * Stays null until setonRecycleViewItemClickListnerFiles is called, and image taps before then
     * are ignored.
     */
    RecyclerViewItemClickListener listener = null;
    Context context;
    /**
     * The constructor replaces this with the caller's list. The reference is kept, so later
     * changes to that list reach the rows only after the adapter is notified.
     */
    List<Wallpapermodel> list = new ArrayList<>();
    private RequestOptions requestOptions;
    private int width;
    private int height;

    public WallpaperPopular_Adapter(Context context, List<Wallpapermodel> list) {
        this.context = context;
        this.list = list;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // This is a third of the screen width in pixels, and the height is 90 pixels more. On a
        // 1080-pixel-wide screen that gives 360 by 450.
        this.width = widthPixels / 3;
        this.height = this.width + 90;

        requestOptions = new RequestOptions();
        // The transforms run in order: first crop to the target, then round the corners with a
        // 1-pixel radius.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(1));
        requestOptions = requestOptions.placeholder(R.drawable.image_thumb);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_popular, parent, false);

        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The path is read once here and captured by the click listener, so the callback reports
        // the path this row was bound with.
        final String item = list.get(position).getPath();
        holder.ImgPopular_Iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (WallpaperPopular_Adapter.this.listener != null) {
                    // This adapter always passes false as the last argument.
                    WallpaperPopular_Adapter.this.listener.onItemClick(position, v, item, false);

                }
            }
        });

        Resources r = Resources.getSystem();
        float dp_width = 140f;
        float dp_height = 140f;
        // Converts 140 dp using the system display density. At density 3.0 both sides become 420
        // pixels, which are truncated to int below.
        float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_width, r.getDisplayMetrics());
        float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_height, r.getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px_width, (int) px_height);
        // These margins are raw pixels, not dp, so they do not scale with screen density.
        params.setMargins(7, 5, 7, 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The load runs asynchronously, and the placeholder from requestOptions shows until the
        // image arrives.
        Glide.with(context).load(Uri.parse(item)).apply(requestOptions).into(holder.ImgPopular_Iv);
        holder.ImgPopular_Iv.setLayoutParams(params);
        holder.ImgPopular_Iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }



    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Replaces any earlier listener, and passing null turns tap reporting off.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ImgPopular_Iv;
        private final RelativeLayout llPopular;

        public ViewHolderList1(View view) {
            super(view);
            llPopular = view.findViewById(R.id.llPopular);
            ImgPopular_Iv = view.findViewById(R.id.ImgPopular_Iv);
            // The whole row is registered with this holder's onClick, which does nothing. Image
            // taps are handled by the listener set in onBindViewHolder.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
