package quametec.ringtone.wallpaper.model;

import java.io.Serializable;

import p3.c_2;

public class ApiResponseModel implements Serializable {

@c_2("Description")
private String description;

@c_2("DstImageUrl")
private String dstImageUrl;

/**
 * The annotation value contains a space, so keep that exact string when editing.
 */
@c_2("Last modified")
private String lastModified;

@c_2("Size")
private String size;

@c_2("Name")
private String name;

@c_2("Title")
private String title;

@c_2("ImageUrl")
private String imageUrl;

/**
 * Kept because the three-argument constructor below removes Java's implicit no-argument one.
 */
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
 * Leaves description, dstImageUrl, lastModified and size null.
 */
public ApiResponseModel(String name, String title, String imageUrl) {
    this.name = name;
    this.title = title;
    this.imageUrl = imageUrl;
}
}
