/*
 * Stand-in for the SuziLoader library's xyz.neocrux.suziloader.SuziLoader. A small stand-in written
 * from the app's calls: it loads a frame of a local video as a thumbnail into an ImageView. The
 * decoding (MediaMetadataRetriever), threading, caching and view recycling are handed on to Glide.
 * type("mini") asks for a 512x384 thumbnail, type("micro") for 96x96; otherwise the frame keeps the
 * ImageView's size.
 */
package xyz.neocrux.suziloader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class SuziLoader {

    private Context context;
    private String path;
    private ImageView imageView;
    private String type;

    public SuziLoader() {
    }

    /** Starts a new request; the loader itself can be kept and reused for many views. */
    public SuziLoader with(Context context) {
        SuziLoader request = new SuziLoader();
        request.context = context;
        return request;
    }

    public SuziLoader load(String path) {
        this.path = path;
        return this;
    }

    public SuziLoader into(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public SuziLoader type(String type) {
        this.type = type;
        return this;
    }

    public void show() {
        if (imageView == null) {
            return;
        }
        Context ctx = context != null ? context : imageView.getContext();
        if (path == null || path.isEmpty()) {
            Glide.with(ctx).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Object source = path.contains("://") ? Uri.parse(path) : new File(path);
        RequestBuilder<?> request = Glide.with(ctx).load(source);
        if ("mini".equalsIgnoreCase(type)) {
            request = request.apply(RequestOptions.overrideOf(512, 384));
        } else if ("micro".equalsIgnoreCase(type)) {
            request = request.apply(RequestOptions.overrideOf(96, 96));
        }
        request.into(imageView);
    }
}
