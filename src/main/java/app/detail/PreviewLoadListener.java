/*
 * Receives the preview bitmap that loadPreviewImage fetches with Glide and blurs it into the image
 * view chosen there. On Android 6 and later BlurImageLoader blurs it asynchronously at radius 25
 * into the view; on older versions a BlurThread hands the bitmap to BlurRunnable, which sets it as
 * the view's background instead.
 */
package app.detail;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import blur.BlurImageLoader;

class PreviewLoadListener implements RequestListener<Bitmap> {
    final ImageView imageView;
    final PostDetailFragment fragment;

    PreviewLoadListener(PostDetailFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure as usual; no blur is applied, and the view
        // keeps what it showed.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource
            dataSource, boolean isFirstResource) {

        if (resource != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BlurImageLoader.with(fragment.activity.getApplicationContext()).from(resource).radius(25f).async(true).into(imageView);
                } else {
                    Thread thread = new BlurThread(this, resource);
                    thread.start();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("ERROR", exception.getMessage() + "");
            } catch (Error error) {
                // Catching Error as well means a failure such as running out of memory while
                // blurring is only printed.
                error.printStackTrace();
            }
        }

        return false;
    }
}
