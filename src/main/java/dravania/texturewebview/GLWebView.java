/*
 * Contract between the game and a web view that renders off-screen into a Surface. The game sets
 * content by URL or raw HTML, feeds touches and text, turns drawing on and off with start and
 * stop, and asks for frames with onUpdate. Progress and results come back through a single
 * listener as a WebStates value with an Object payload.
 */
package dravania.texturewebview;

import android.view.Surface;

// A web view that draws its page into a Surface for the engine, and reports what the page does as states
public interface GLWebView {

    // The order is the game's: exportGetState returns the ordinal
    enum WebStates {
        Empty,
        Started,
        Loading,
        Finished,
        JsDataReceived,
        ConsoleMessage,
        ContentError,
        HttpError
    }

    /**
     * Immutable state snapshot. The string constructor sets the float to -1 and the float
     * constructor sets the string to "", so the unused value always reads as one of those.
     */
    class WebState {
        private final WebStates mState;
        private final String mStringValue;
        private final float mFloatValue;

        public WebState(WebStates state, String value) {
            mState = state;
            mStringValue = value;
            mFloatValue = -1;
        }

        public WebState(WebStates state, float value) {
            mState = state;
            mStringValue = "";
            mFloatValue = value;
        }

        public WebStates GetState() {
            return mState;
        }

        public float GetFloatValue() {
            return mFloatValue;
        }

        /**
         * Casts toward zero, e.g. 42.9 gives 42, and a string-only state gives -1.
         */
        public long GetLongValue() {
            return (long) mFloatValue;
        }

        public String GetStringValue() {
            return mStringValue;
        }
    }

    /**
     * value is the payload the implementation attaches to that state.
     */
    interface OnWebStateChangeListener {
        void onWebStateChanged(WebStates newState, Object value);
    }

    void setOnWebStateChangeListener(OnWebStateChangeListener listener);

    void setData(String data);

    void setUrl(String url);

    String getPageUrl();

    int getWebLinkJumpNumber();

    void changeSize(int width, int height);

    void setSurface(Surface surface);

    void start();

    void stop();

    void reloadURL();

    void release();

    boolean moveForward();

    boolean moveBack();

    void showKeyboard(boolean show);

    void setLongClickable(boolean enabled);

    void setInputText(String inputText);

    void setMotionEvent(int action, float x, float y);

    void evaluateJavascript(String script, long callbackPointer, String webviewObjectName);

    void onUpdate();

    void exportRegisterWebviewToAD();
}
