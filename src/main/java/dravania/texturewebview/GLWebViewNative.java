/*
 * WebView that fetches each page over URLConnection on its own thread, then shows the bytes with
 * loadDataWithBaseURL. This way HTTP errors and download progress reach the game as WebStates.
 * Calls from the game are mostly posted to the main looper, and background results come back
 * through postState, so the listener hears states on the main thread. Drawing happens only when
 * onUpdate runs with rendering started and a valid Surface set.
 */
package dravania.texturewebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

// The web view behind TextureWebView: it fetches each page itself (so HTTP errors and progress reach the game as
// states), shows it, and draws itself into the engine's Surface while rendering is on
public class GLWebViewNative extends WebView implements GLWebView {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnWebStateChangeListener mListener;
    /**
     * Target for onUpdate's drawing; null means nothing is drawn.
     */
    private Surface mSurface;
    /**
     * Set by start and cleared by stop or release; read only inside onUpdate's posted task.
     */
    private boolean mRendering;
    /**
     * URL of the last fetched page. An empty string means the current content came from setData,
     * which makes reloadURL use WebView.reload instead.
     */
    private String mPageUrl = "";
    /**
     * Counts every navigation the page itself starts; nothing in this class resets it.
     */
    private int mWebLinkJumpNumber;
    /**
     * Time of the last synthesized ACTION_DOWN, shared by the later events of the same gesture.
     */
    private long mDownTime;

    public GLWebViewNative(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link or script navigation is counted and sent through loadPage. Returning
                // true stops WebView from loading it itself, so states fire for in-page navigation
                // too.
                mWebLinkJumpNumber++;
                loadPage(request.getUrl().toString());
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                // Only the message text is passed on. Returning true marks the message as handled.
                notifyState(WebStates.ConsoleMessage, consoleMessage.message());
                return true;
            }
        });
    }

    private void notifyState(WebStates state, Object value) {
        // The field is read once, so a release on another thread between the check and the call
        // cannot cause a NullPointerException.
        OnWebStateChangeListener listener = mListener;
        if (listener != null) {
            listener.onWebStateChanged(state, value);
        }
    }

    private void postState(final WebStates state, final Object value) {
        // Hops to the main thread, so states found on the fetch thread reach the listener on the
        // same thread as the others.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyState(state, value);
            }
        });
    }

    private void loadPage(final String url) {
        // Recorded before the fetch, so getPageUrl and reloadURL already see the new URL while it
        // is still loading or if it fails.
        mPageUrl = url;
        // Started is sent on the calling thread, which is the main thread for both callers in this
        // class.
        notifyState(WebStates.Started, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    if (connection instanceof HttpURLConnection) {
                        int code = ((HttpURLConnection) connection).getResponseCode();
                        // Any status of 400 or above ends the fetch with HttpError and the code as
                        // text, e.g. "404". The page body is never shown.
                        if (code >= 400) {
                            ((HttpURLConnection) connection).disconnect();
                            postState(WebStates.HttpError, String.valueOf(code));
                            return;
                        }
                    }
                    // A size of -1 (unknown) keeps progress at 0, so no Loading state appears
                    // until the final 100.
                    int length = connection.getContentLength();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[8192];
                    int lastProgress = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                        // The long arithmetic avoids int overflow on big bodies. For example, with
                        // 20000 bytes, chunks of 8192 report 40 and then 81.
                        int progress = length > 0 ? (int) (body.size() * 100L / length) : 0;
                        // Only rising values below 100 are posted. The 100 is sent once the page
                        // is shown.
                        if (progress > lastProgress && progress < 100) {
                            lastProgress = progress;
                            postState(WebStates.Loading, progress);
                        }
                    }
                    in.close();
                    String type = connection.getContentType();
                    String mimeType = "text/html";
                    String encoding = "UTF-8";
                    // "text/html; charset=ISO-8859-1" gives the MIME type "text/html" and the
                    // encoding "ISO-8859-1". With no header, the type is text/html in UTF-8.
                    if (type != null) {
                        String[] parts = type.split(";");
                        mimeType = parts[0].trim();
                        for (String part : parts) {
                            if (part.trim().toLowerCase().startsWith("charset=")) {
                                // The charset= test ignores case, but the name keeps the header's
                                // own case.
                                encoding = part.trim().substring(8);
                            }
                        }
                    }
                    // An unsupported charset name throws here and ends as ContentError.
                    final String page = body.toString(encoding);
                    final String pageMimeType = mimeType;
                    final String pageEncoding = encoding;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The URL serves as the base, so relative links resolve, and as the
                            // history URL, so back and forward work.
                            loadDataWithBaseURL(url, page, pageMimeType, pageEncoding, url);
                            notifyState(WebStates.Loading, 100);
                            notifyState(WebStates.Finished, url);
                        }
                    });
                } catch (Exception e) {
                    // Malformed URLs, network failures and bad charsets all land here, with the
                    // exception's text as the payload.
                    postState(WebStates.ContentError, e.toString());
                }
            }
        }).start();
    }

    @Override
    public void setOnWebStateChangeListener(OnWebStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setData(final String data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the URL ties reloadURL to WebView.reload for this content.
                mPageUrl = "";
                loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                // HTML data gets no Started or Loading state, only Finished with an empty payload.
                notifyState(WebStates.Finished, "");
            }
        });
    }

    @Override
    public void setUrl(final String url) {
        // Posted because loadPage touches the view, so setUrl may be called from any thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadPage(url);
            }
        });
    }

    @Override
    public String getPageUrl() {
        return mPageUrl;
    }

    @Override
    public int getWebLinkJumpNumber() {
        return mWebLinkJumpNumber;
    }

    @Override
    public void changeSize(final int width, final int height) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                // With no layout params yet (the view not laid out in a parent), the size change
                // is dropped.
                if (params != null) {
                    params.width = width;
                    params.height = height;
                    setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void start() {
        mRendering = true;
    }

    @Override
    public void stop() {
        mRendering = false;
    }

    @Override
    public void reloadURL() {
        // A fetched page is fetched again through loadPage, so its states fire once more; only
        // setData content uses WebView.reload.
        if (mPageUrl.isEmpty()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        } else {
            setUrl(mPageUrl);
        }
    }

    @Override
    public void release() {
        // Listener and Surface are dropped at once, so tasks already posted neither report nor
        // draw. destroy is posted because WebView must be destroyed on the main thread.
        stop();
        mSurface = null;
        mListener = null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        });
    }

    @Override
    public boolean moveForward() {
        // Not posted, unlike most methods here, so the caller must already be on the main thread
        // as WebView requires. History entries come from loadDataWithBaseURL's history URL.
        if (canGoForward()) {
            goForward();
            return true;
        }
        return false;
    }

    @Override
    public boolean moveBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void showKeyboard(final boolean show) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    // The soft keyboard attaches only to a focused view, so focus is taken first.
                    requestFocus();
                    imm.showSoftInput(GLWebViewNative.this, 0);
                } else {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void setInputText(String inputText) {
        // JSONObject.quote makes the text a safe JavaScript string literal, e.g. He said "hi"
        // becomes "He said \"hi\"". The value is set only on a focused element that has a value
        // property.
        final String script = "(function(e){if(e&&'value' in e){e.value=" + JSONObject.quote(inputText)
                + ";}})(document.activeElement)";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is not reported; only the three-argument evaluateJavascript sends
                // JsDataReceived.
                evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void setMotionEvent(final int action, final float x, final float y) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                // MOVE and UP events reuse the last DOWN time, so WebView sees one gesture.
                // Coordinates are in the view's pixels with no meta state.
                if (action == MotionEvent.ACTION_DOWN) {
                    mDownTime = now;
                }
                MotionEvent event = MotionEvent.obtain(mDownTime, now, action, x, y, 0);
                dispatchTouchEvent(event);
                event.recycle();
            }
        });
    }

    @Override
    public void evaluateJavascript(final String script, long callbackPointer, String webviewObjectName) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resolves to WebView's two-argument method. The result arrives as JSON text, e.g.
                // "2" for 1+1 or "\"ok\"" for a string. callbackPointer and webviewObjectName are
                // not read.
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        notifyState(WebStates.JsDataReceived, value);
                    }
                });
            }
        });
    }

    // Draws the page into the engine's Surface once, on the UI thread
    @Override
    public void onUpdate() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Surface surface = mSurface;
                // The checks run inside the posted task, so a stop, release or invalid Surface
                // since the call skips the frame.
                if (!mRendering || surface == null || !surface.isValid()) {
                    return;
                }
                try {
                    // A null dirty rect locks the whole Surface, and the page is drawn at the
                    // view's current size.
                    Canvas canvas = surface.lockCanvas(null);
                    draw(canvas);
                    surface.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    // Failures are logged under the "Unity" tag and that frame is skipped.
                    Log.e("Unity", "Error when drawing the web view: " + e);
                }
            }
        });
    }

    // No ad SDK that takes in web views is linked into this game
    @Override
    public void exportRegisterWebviewToAD() {
    }
}
