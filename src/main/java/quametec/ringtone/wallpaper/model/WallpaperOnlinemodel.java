/*
 * Mutable bean for one online wallpaper: id, path, display name, and a flag telling whether the
 * image comes from assets. Each field has a getter and a setter.
 */
package quametec.ringtone.wallpaper.model;

public class WallpaperOnlinemodel {

    String path;
    String id;
    String names;
    boolean isfromassets;

    /**
     * Arguments go in the order id, path, names, flag; swapping the two leading Strings still
     * compiles and silently mixes up id and path.
     */
    public WallpaperOnlinemodel(String id,String path, String names, boolean isfromassets) {
        this.path = path;
        this.id = id;
        this.names = names;
        this.isfromassets = isfromassets;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isIsfromassets() {
        return isfromassets;
    }

    public void setIsfromassets(boolean isfromassets) {
        this.isfromassets = isfromassets;
    }
}
