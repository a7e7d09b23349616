/*
 * Reuses the whole Ringtones screen flow (request, parsing, previews, the shared MediaPlayer and
 * the list flags) and changes only the inputs that flow reads: the request name, the layout and
 * list id, the notification favourites table, the player to open and the row adapter.
 */
package quametec.ringtone.wallpaper.fragments;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import quametec.ringtone.wallpaper.PlayNotification_Activity;
import quametec.ringtone.wallpaper.R;
import quametec.ringtone.wallpaper.adapter.Notification_Adapter;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * Notifications screen: the Ringtones screen over the server's notification sounds. A row can be
 * previewed in place, liked (kept in notification_mst under its name without ".mp3") or opened in
 * the notification player.
 */
public class NotificationFragment extends RingtoneFragment {

    /**
     * These fields must be set here, before onCreateView, because the base class inflates the
     * layout, finds the list and sends the request from them there.
     */
    public NotificationFragment() {
        paramsringtones = "{\"name\":\"sur_notifications\"}";
        layout = R.layout.fragment_notification;
        listId = R.id.recyclerview_Notification;
    }

    @Override
    protected boolean isFavourite(String name) {
        return databaseHelper.checkIfNotificationExistInFavourite(name);
    }

    @Override
    protected void addFavourite(String name) {
        databaseHelper.insertNotificationList(name, name, name);
    }

    @Override
    protected void removeFavourite(String name) {
        databaseHelper.DeleteFavNotification(name);
    }

    @Override
    protected Intent openPlayer(int position) {
        // PlayNotification_Activity reads Utils.tempNotification as its list, so the player gets
        // this same list object.
        Utils.NotificationScrollpos = position;
        Utils.tempNotification = RingtoneList;
        return new Intent(getContext(), PlayNotification_Activity.class).putExtra("frag", "notifications");
    }

    @Override
    protected RecyclerView.Adapter showList() {
        Notification_Adapter adapter = new Notification_Adapter(getContext(), recyclerview, RingtoneList, null, null, isFavorite);
        adapter.setonRecycleViewItemClickListnerFiles(this);
        recyclerview.setAdapter(adapter);
        // NotificationScrollpos is the row openPlayer last stored, so returning here lands on it.
        recyclerview.scrollToPosition(Utils.NotificationScrollpos);
        return adapter;
    }
}
