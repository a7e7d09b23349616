package quametec.ringtone.wallpaper.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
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

import java.io.File;
import java.util.List;

import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.model.Wallpapermodel;

/**
 * Grid of the wallpapers of one category, loaded by Glide from each model's path: a server URL
 * online, a file path from the offline cache, or an asset URI. Taps on a thumbnail send the
 * row's position and path to the listener.
 */
public class Default_Adapter extends RecyclerView.Adapter<Default_Adapter.ViewHolderList1> {
    RecyclerViewItemClickListener listener = null;
    Context context;
    List<Wallpapermodel> list;
    private RequestOptions requestOptions;
    private int width;

    /**
     * The list is kept by reference, so getItemCount always reflects the caller's list as it is
     * now.
     */
    public Default_Adapter(Context context, List<Wallpapermodel> wallpapermodel) {
        this.context = context;
        this.list = wallpapermodel;
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Each thumbnail is a square with a side of one third of the screen width in pixels.
        width = displayMetrics.widthPixels / 3;
        requestOptions = new RequestOptions();
        requestOptions = requestOptions
                .transforms(new CenterCrop(), new RoundedCorners(16));
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_thumb);
    }

    @NonNull
    @Override
    public Default_Adapter.ViewHolderList1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_default, viewGroup, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Default_Adapter.ViewHolderList1 viewHolderList1, final int position) {
        final String item = list.get(position).getPath();
        viewHolderList1.ImgDefault_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(position, view, item, false);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.width, this.width);
        lp.setMargins(5, 5, 5, 5);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Offline items are plain file paths; server and asset items are already URIs.
        Uri uri = item.startsWith("/") ? Uri.fromFile(new File(item)) : Uri.parse(item);
        Glide.with(context)
                .load(uri).apply(requestOptions)
                .into(viewHolderList1.ImgDefault_Iv);
        viewHolderList1.ImgDefault_Iv.setLayoutParams(lp);
        viewHolderList1.ImgDefault_Iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener itemFiles) {
        this.listener = itemFiles;
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder {
        ImageView ImgDefault_Iv;

        public ViewHolderList1(@NonNull View itemView) {
            super(itemView);
            ImgDefault_Iv = (ImageView) itemView.findViewById(R.id.ImgDefault_Iv);
        }
    }
}
