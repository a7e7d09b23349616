package quametec.ringtone.wallpaper;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import java.util.List;

import quametec.ringtone.wallpaper.model.RingTones;
import quametec.ringtone.wallpaper.utils.Utils;

/**
 * The notification-sound player: the ringtone player's screen and actions over
 * Utils.tempNotification. Favourites live in notification_mst, saved copies go to
 * <external storage>/<app name>/Notifications (the folder Saved › Notifications lists), and the
 * main button sets the default notification sound.
 */
public class PlayNotification_Activity extends PlayRingtone_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout labels the main button for ringtones.
        ((Button) findViewById(R.id.btnSetRingtone)).setText("Set as notification");
    }

    @Override
    protected List<RingTones> getList() {
        return Utils.tempNotification;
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
    protected String getFolder() {
        return Environment.getExternalStorageDirectory() + "/" + applicationName + "/Notifications";
    }

    @Override
    protected String getMainType() {
        return Type_NOTIFICATION;
    }
}
