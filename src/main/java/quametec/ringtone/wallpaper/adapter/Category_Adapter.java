package quametec.ringtone.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import quametec.ringtone.wallpaper.R;

/**
 * Horizontal strip of category names. The flag list runs parallel to the names: false marks the
 * selected category, shown white on lin, and true the others, black on white. A tap sends the
 * position and the category name to the listener; the host moves the flag and notifies.
 */
public class Category_Adapter extends RecyclerView.Adapter<Category_Adapter.ViewHolder> {
    RecyclerViewItemClickListener listener = null;
    Context context;
    List<String> list;
    List<Boolean> listClick;

    /**
     * Both lists are kept by reference, so the host's changes show after notifyDataSetChanged.
     */
    public Category_Adapter(Context context, List<String> list, List<Boolean> listClick) {
        this.context = context;
        this.list = list;
        this.listClick = listClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final String item = list.get(position);
        holder.txtCategory.setText(item);
        if (!listClick.get(position)) {
            holder.llCategory.setBackgroundColor(ContextCompat.getColor(context, R.color.lin));
            holder.txtCategory.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.llCategory.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.txtCategory.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        holder.llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(position, view, item, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llCategory;
        TextView txtCategory;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llCategory = itemView.findViewById(R.id.llCategory);
            txtCategory = itemView.findViewById(R.id.txtCategory);
        }
    }
}
