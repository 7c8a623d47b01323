package ads.appopen;

/**
 * Receives one string result through onResult.
 */
public interface StringCallback {

    void onResult(String result);
}
