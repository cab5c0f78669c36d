/*
 * Wraps Glide so callers can load a drawable resource, a Uri or a URL string into an ImageView
 * with one static call. Each method ties the request to the given Activity or Context through
 * Glide.with. The Context overloads hand Activities on to the Activity overloads. The class holds
 * no state.
 */
package com.cyvenor.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public final class ImageLoader {

    /**
     * The constructor throws, so even reflection cannot create an instance.
     */
    private ImageLoader() {

        throw new AssertionError();
    }

    /**
     * Unlike loadImage, this turns off Glide's transition animation, so the resource is shown
     * without the default effect.
     */
    public static void loadDrawable(Activity context, ImageView imageView, int res) {
        Glide.with(context).load(res).dontAnimate().into(imageView);
    }

    public static void loadImage(Activity context, ImageView imageView, int res) {
        // Resolves the resource id to a Drawable first and hands Glide that object, not the id
        // that loadDrawable passes.
        Glide.with(context).load(context.getResources().getDrawable(res)).into(imageView);
    }

    public static void loadImage(Activity context, ImageView imageView, Uri imageUri) {
        Glide.with(context).load(imageUri).into(imageView);
    }

    public static void loadImage(Activity context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (context instanceof Activity) {
            loadImage((Activity) context, imageView, url);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    /**
     * Puts the fixed host string in front of url, so url must be a path such as "/a.png" and not a
     * full address.
     */
    public static void loadImageWithoutPrefix(Activity context, ImageView imageView, String url) {
        loadImage(context, imageView, "https://images.example" + url);
    }

    public static void loadImageWithoutPrefix(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, "https://images.example" + url);
    }

    /**
     * Success gets the target view and the decoded GlideDrawable; failure gets only a message.
     */
    public interface ImageLoadListener {
        void onLoadingComplete(ImageView imageView, final GlideDrawable glideDrawable);

        void onLoadingError(String msg);
    }
}
