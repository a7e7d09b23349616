/*
 * Holds one item of a JSON response, with Gson filling each private field from the key named in
 * its annotation; it implements Serializable so instances can be serialized whole.
 */
package quametec.ringtone.wallpaper.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ApiResponseModel implements Serializable {

@SerializedName("Description")
private String description;

@SerializedName("DstImageUrl")
private String dstImageUrl;

/**
 * The JSON key contains a space, so only the annotation can map it, since a field name cannot.
 */
@SerializedName("Last modified")
private String lastModified;

@SerializedName("Size")
private String size;

@SerializedName("Name")
private String name;

@SerializedName("Title")
private String title;

@SerializedName("ImageUrl")
private String imageUrl;

public ApiResponseModel() {}

public String getImageUrl() {
    return imageUrl;
}

public String getLastModified() {
    return lastModified;
}

public String getName() {
    return name;
}

public void setLastModified(String lastModified) {
    this.lastModified = lastModified;
}

/**
 * Fields other than name, title and imageUrl stay null.
 */
public ApiResponseModel(String name, String title, String imageUrl) {
    this.name = name;
    this.title = title;
    this.imageUrl = imageUrl;
}
}
