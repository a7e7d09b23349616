/*
 * Adapters report row clicks, with position, view and path, through this.
 */
package quametec.ringtone.wallpaper.adapter;

import android.view.View;

public interface RecyclerViewItemClickListener {

    void onItemClick(int position, View view, String path, boolean isfrompause);

}
