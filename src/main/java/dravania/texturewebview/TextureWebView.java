/*
 * Connects an Android web view that renders into a natively owned SurfaceTexture to Unity-side
 * callers through the export methods. The constructor reserves a native slot with init and creates
 * the GLWebViewNative on the UI thread, so mWebView stays null, and most exports do nothing, until
 * mWebViewReady turns true. exportStartRender wraps the native texture in a Surface for the view,
 * and each frame it receives increments mFramesCounter, which callers poll. Web state changes are
 * queued by onWebStateChanged and drained one per exportGetState call, and the value getters then
 * read the last state polled.
 */
package dravania.texturewebview;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import dravania.texturewebview.GLWebView.WebState;
import dravania.texturewebview.GLWebView.WebStates;

import java.util.LinkedList;
import java.util.Queue;

public class TextureWebView implements SurfaceTexture.OnFrameAvailableListener, GLWebView.OnWebStateChangeListener
{
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Frames delivered since the last stop; guarded by this, because it is shared between
     * onFrameAvailable and exportFramesCounter.
     */
    private int mFramesCounter;
    /**
     * FIFO of pending states filled by onWebStateChanged; its monitor also guards mWebViewState.
     */
    private Queue<WebState> mWebViewStates;
    /**
     * Last state taken by exportGetState; it stays set after the queue empties, so the value
     * getters keep returning its values.
     */
    private WebState mWebViewState;

    public GLWebView mWebView;
    /**
     * Taken from Unity's current activity when the object is constructed.
     */
    public Activity mActivity = UnityPlayer.currentActivity;
    public int mWidth;
    public int mHeight;
    public boolean mWebViewReady;
    /**
     * Slot index returned by init and passed to every native call.
     */
    private int mNativeIndex;

    public TextureWebView(final int width, final int height)
    {
        mWidth = width;
        mHeight = height;
        
        // init webview index
        mNativeIndex = init(width, height);

        mWebViewStates = new LinkedList<WebState>();

        // View creation is posted to the UI thread, so the constructor returns before mWebView
        // exists.
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // set webview
                mWebView = new GLWebViewNative(mActivity);
                mWebView.setOnWebStateChangeListener(TextureWebView.this);
                ViewGroup contentViewGroup = mActivity.findViewById(android.R.id.content);
                // An explicit size is used when either dimension is positive; for example 0x0 adds
                // the view with default layout params.
                if( mWidth > 0 || mHeight > 0)
                {
                    contentViewGroup.addView((View)mWebView,mWidth,mHeight);
                }
                else
                {
                    contentViewGroup.addView((View)mWebView);
                }
                
                // From here on the export methods reach a real view.
                mWebViewReady = true;
            }
        });
    }

    public int exportGetIndex()
    {
        return mNativeIndex;
    }

    public void exportSetData(String data)
    {
        if(null != mWebView)
        {
            mWebView.setData(data);
        }
    }

    public void exportSetUrl(String url)
    {
        if(null != mWebView)
        {
            mWebView.setUrl(url);
        }
    }

    public String exportGetPageUrl()
    {
        if(null != mWebView)
        {
            return mWebView.getPageUrl();
        }
        // Empty string while the view has not been created.
        return "";
    }

    public int WebLinkJumpNumber()
    {
        if(null != mWebView)
        {
            return mWebView.getWebLinkJumpNumber();
        }
        return 0;
    }

    public void exportChangeSize(int w,int h)
    {
        if(null != mWebView)
        {
            // The view and the native slot are resized together, and the stored size changes only
            // when the view exists.
            mWebView.changeSize(w,h);
            changeSize(mNativeIndex, w, h);
            mWidth = w;
            mHeight = h;
        }
    }

    public boolean exportStartRender()
    {
        boolean itsOK = false;

        if (null != mWebView)
        {
            try
            {
                // The texture and surface are created once and reused across starts, so start,
                // start reuses them, while start, stop, start fetches a new texture from native.
                if (mSurfaceTexture == null)
                {
                    mSurfaceTexture = getSurfaceTexture(mNativeIndex);
                    mSurfaceTexture.setOnFrameAvailableListener(this);
                    mSurface = new Surface(mSurfaceTexture);
                    mWebView.setSurface(mSurface);

                }
                mWebView.start();
                itsOK = true;
            }
            catch (Exception ex)
            {
                // Any failure, including a null texture from native, is logged and reported as
                // false.
                Log.e("Unity", "Error when call start render method: " + ex.toString());
                itsOK = false;
            }

        }
        return itsOK;
    }

    public void reload()
    {
        if (null == mWebView)
        {
            return;
        }
        try
        {
            System.out.println("=======webview  reload===Texture====begin======");
            mWebView.reloadURL();
        }
        catch (Exception ex)
        {
            Log.e("Unity", "Error when call reload method: " + ex.toString());
        }
    }

    public void exportStopRender()
    {
        if (null == mWebView)
        {
            return;
        }
        // The view is stopped and its surface detached before the texture and surface it draws
        // into are released.
        mWebView.stop();

        mWebView.setSurface(null);

        if (null != mSurfaceTexture)
        {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (null != mSurface)
        {
            mSurface.release();
            mSurface = null;
        }
        synchronized (this)
        {
            // Resets the counter so the next render starts counting from zero.
            mFramesCounter = 0;
        }
    }

    public void exportRelease()
    {
        exportStopRender();

        if (null != mWebView)
        {
            mWebView.release();
        }

        // Removal from the view hierarchy is posted to the UI thread, so it may happen after
        // release(mNativeIndex) below has already run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentViewGroup = (ViewGroup) ((View) mWebView).getParent();
                contentViewGroup.removeView((View) mWebView);
            }
        });

        release(mNativeIndex);

        mWebViewReady = false;
    }

    public boolean exportIsViewReady()
    {
        return mWebViewReady;
    }

    public boolean exportMoveForward()
    {
        if (null != mWebView)
        {
            return mWebView.moveForward();
        }
        return false;
    }

    public boolean exportMoveBack()
    {
        if (null != mWebView)
        {
            return mWebView.moveBack();
        }
        return false;
    }

    public void exportShowKeyboard(boolean show)
    {
        if (null != mWebView)
        {
            mWebView.showKeyboard(show);
        }
    }

    public void exportSetLongClickable(boolean enabled)
    {
        if (null != mWebView)
        {
            mWebView.setLongClickable(enabled);
        }
    }

    public void exportSetInputText(String inputText)
    {
        if (null != mWebView)
        {
            mWebView.setInputText(inputText);
        }
    }


    public void exportSetMotionEvent(int action,float x,float y)
    {
        if(null != mWebView)
        {
            mWebView.setMotionEvent(action,x,y);
        }
    }

    public void exportEvaluateJavascript(String script,long callbackPointer,String webviewObjectName)
    {
        if(null != mWebView)
        {
            mWebView.evaluateJavascript(script,callbackPointer,webviewObjectName);
        }
    }

    /**
     * Also drives the web view's per-frame update; the count is cumulative since the last stop,
     * not per call.
     */
    public int exportFramesCounter()
    {
        if(null != mWebView)
        {
            mWebView.onUpdate();
        }
        synchronized (this)
        {
            return mFramesCounter;
        }
    }

    public float exportDisplayDensity()
    {
        return mActivity.getResources().getDisplayMetrics().density;
    }

    /**
     * Pops at most one queued state per call and returns its ordinal; with three events queued,
     * three calls return them in order and the fourth returns Empty's ordinal.
     */
    public int exportGetState()
    {
        synchronized (mWebViewStates)
        {
            if (mWebViewStates.size() > 0)
            {
                mWebViewState = mWebViewStates.poll();
                WebStates state = mWebViewState.GetState();
                return state.ordinal();
            }
        }
        return WebStates.Empty.ordinal();
    }

    /**
     * Returns -1 until some state has been polled; the long getter below behaves the same, and the
     * string getter returns an empty string.
     */
    public float exportGetStateFloatValue()
    {
        synchronized (mWebViewStates)
        {
            if(null == mWebViewState)
            {
                return -1;
            }
            return mWebViewState.GetFloatValue();
        }
    }

    public long exportGetStateLongValue()
    {
        synchronized (mWebViewStates)
        {
            if(null == mWebViewState)
            {
                return -1;
            }
            return mWebViewState.GetLongValue();
        }
    }

    public String exportGetStateStringValue()
    {
        synchronized (mWebViewStates)
        {
            if(null == mWebViewState)
            {
                return "";
            }
            return mWebViewState.GetStringValue();
        }
    }

	public void exportRegisterWebviewToAD()
    {
        if(null != mWebView)
        {
            mWebView.exportRegisterWebviewToAD();
        }
    }

    /**
     * Started, Finished, JsDataReceived, ConsoleMessage, ContentError and HttpError carry a
     * String, and Loading carries an Integer progress; a value of another type throws
     * ClassCastException, and states not listed are dropped.
     */
    @Override
    public void onWebStateChanged(WebStates newState, Object value)
    {
        synchronized (mWebViewStates)
        {
            switch (newState)
            {
                case Started:
                    String url = (String) value;
                    WebState started = new WebState(WebStates.Started, url);
                    mWebViewStates.add(started);
                    break;
                case Loading:
                    int progress = (Integer) value;
                    WebState loading = new WebState(WebStates.Loading, progress);
                    mWebViewStates.add(loading);
                    break;
                case Finished:
                    String data = (String) value;
                    WebState finished = new WebState(WebStates.Finished, data);
                    mWebViewStates.add(finished);
                    break;
                case JsDataReceived:
                    String channel = (String) value;
                    WebState jsDataReceived = new WebState(WebStates.JsDataReceived, channel);
                    mWebViewStates.add(jsDataReceived);
                    break;
                case ConsoleMessage:
                    String message = (String) value;
                    WebState consoleMessage = new WebState(WebStates.ConsoleMessage, message);
                    mWebViewStates.add(consoleMessage);
                    break;
                case ContentError:
                    String contentError =(String) value;
                    WebState contentErrorState = new WebState(WebStates.ContentError,contentError);
                    mWebViewStates.add(contentErrorState);
                    break;
                case HttpError:
                    String httpErrorCode = (String) value;
                    WebState httpError = new WebState(WebStates.HttpError, httpErrorCode);
                    mWebViewStates.add(httpError);
                    break;
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        synchronized (this)
        {
            // Each new frame from the texture increments the count read by exportFramesCounter.
            mFramesCounter++;
        }
    }

    static
    {
        // Loads the native library when the class is initialized, before any native method here
        // can run.
        System.loadLibrary("TextureWebView");
    }


    /**
     * Returns the slot index that the other native methods take.
     */
    private native int init(int width, int height);

    private native SurfaceTexture getSurfaceTexture(int webviewIndex);

    private native void changeSize(int webviewIndex,int width,int height);

    private native void release(int index);
}
