// Stand-in for the image loader's request builder (image.loader...ImageRequest, served by no registry):
// keeps the url and placeholder, and into() hands the load on to com.squareup.picasso.
package image.loader.core.internal.request.builder;

import android.widget.ImageView;

import com.fenretix.sdk.wepay.other.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageRequest {

    private static Picasso picasso;

    public final String url;

    public boolean setPlaceholder = true;

    public int placeholderResId;

    public ImageRequest(String url) {
        this.url = url;
    }

    public void into(ImageView view, Callback callback) {
        if (picasso == null) {
            picasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
        }
        RequestCreator request = picasso.load(url);
        if (setPlaceholder && placeholderResId != 0) {
            request.placeholder(placeholderResId);
        }
        request.into(view, callback == null ? null : new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
