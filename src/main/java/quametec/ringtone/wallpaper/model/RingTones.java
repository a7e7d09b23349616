/*
 * Mutable bean for one ringtone: its display name, its length as text, its file path, and a flag
 * telling whether it is playing. Nothing is validated, so any string field may be null.
 */
package quametec.ringtone.wallpaper.model;

public class RingTones {
    String ListNames;
    String Length;
    String path;
    /**
     * Defaults to false until setIsplaying is called.
     */
    boolean isplaying;

    public boolean isIsplaying() {
        return isplaying;
    }

    public void setIsplaying(boolean isplaying) {
        this.isplaying = isplaying;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getListNames() {
        return ListNames;
    }

    public void setListNames(String listNames) {
        ListNames = listNames;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        Length = length;
    }
}
