// Stand-in for libTextureWebView.so, the engine renderer's native half of TextureWebView (a Robolectric shadow): one texture size per web view, a SurfaceTexture for it on request.
package dravania.shadow;

import dravania.texturewebview.TextureWebView;

import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TextureWebView.class)
public class ShadowTextureWebView {
    private static final List<int[]> sizes = new ArrayList<>();

    // The library itself is not loaded: this shadow stands in for it
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int init(int width, int height) {
        synchronized (sizes) {
            sizes.add(new int[] {width, height});
            return sizes.size() - 1;
        }
    }

    @Implementation
    protected SurfaceTexture getSurfaceTexture(int webviewIndex) {
        int[] size = sizes.get(webviewIndex);
        SurfaceTexture texture = new SurfaceTexture(webviewIndex + 1);
        texture.setDefaultBufferSize(size[0], size[1]);
        return texture;
    }

    @Implementation
    protected void changeSize(int webviewIndex, int width, int height) {
        sizes.set(webviewIndex, new int[] {width, height});
    }

    @Implementation
    protected void release(int index) {
        // Zeroes the slot but keeps it, so indices are never reused, and a later getSurfaceTexture
        // for this index gets a 0×0 texture.
        sizes.set(index, new int[] {0, 0});
    }
}
