/*
 * Stand-in for the RichLinkPreview library's io.github.ponnamkarthik.richlinkpreview.MetaData. A
 * small stand-in written from the app's calls: the title, description and image URL of a link
 * preview, as plain fields so Gson writes them as "title", "description" and "imageurl".
 */
package io.github.ponnamkarthik.richlinkpreview;

public class MetaData {

    private String title;
    private String description;
    private String imageurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
