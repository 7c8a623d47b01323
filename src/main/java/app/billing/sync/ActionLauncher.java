/*
 * Requests an offer list through EventReporter and passes the result, as JSON built by
 * OfferDataManager, to one registered StringCallback; it also opens an offer's URL after sending a
 * tracking request. fetchResponse sends the request, and its AdListener passes the raw reply to
 * deliverResult, which builds either an error JSON or an offer-list JSON. The shared instance
 * keeps the last attached Activity and listener. attachActivity and setListener must be called
 * first, or results are dropped and no screen opens.
 */
package app.billing.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.config.model.TextValue;
import app.data2.TypedRecord;
import app.data2.NameValuePair;
import app.model.EventList;
import app.net.EventReporter;
import app.strings.StringDecoder;

import RalriVik.AdListener;

import com.britelix.inmobi.sdk.ads.SdkInitializer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

import offerwall.OfferDataManager;
import ads.appopen.StringCallback;

public class ActionLauncher {
    private Activity activity;
    private StringCallback listener;
    private static ActionLauncher instance;
    private static final String placeholder = StringDecoder.decode(new byte[]{}, "");

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so an
     * Activity or listener set earlier is still in place for later calls.
     */
    public static ActionLauncher getInstance() {
        if (instance == null) {
            instance = new ActionLauncher();
        }
        return instance;
    }

    /**
     * Only the Activity is kept; the container argument is not stored anywhere.
     */
    public void attachActivity(Activity activity, ViewGroup container) {
        this.activity = activity;
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    /**
     * Only value goes into the request body; id and size are captured by the callback and handed
     * to deliverResult so the resulting JSON carries the caller's id and size.
     */
    public void fetchResponse(String id, String value, int size) {
        TextValue config = new TextValue();
        config.value = value;

        EventReporter.getInstance().requestAd(StringDecoder.decode(new byte[]{}, ""), config, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair pair) {
                deliverResult(id, size, pair.value);
            }
        });
    }

    /**
     * The reply is parsed as an EventList, and a nonzero timeMillis is read as an error code: a
     * timeMillis of 500 with label L yields buildErrorJson(requestId, 500, L). The int cast drops
     * the high bits of larger values.
     */
    private void deliverResult(String requestId, int adSize, String data) {
        TypedRecord response = SdkInitializer.getGson().fromJson(data, EventList.class);

        if (response.timeMillis != 0) {
            if (listener != null)
                listener.onResult(OfferDataManager.getInstance().buildErrorJson(requestId, (int) response.timeMillis, response.label));
            return;
        }

        Object offers = response.payload;
        // A reply with no error code but no payload still reports an error, using code -1.
        if (offers == null) {
            StringDecoder.decode(new byte[]{}, "");
            if (listener != null)
                listener.onResult(OfferDataManager.getInstance().buildErrorJson(requestId, -1, StringDecoder.decode(new byte[]{}, "")));
            return;
        }

        // The payload is cast unchecked to a raw List, so a payload of any other type throws
        // ClassCastException here.
        List entries = (List) offers;
        String jsonResult = OfferDataManager.getInstance().buildOfferListJson(requestId, adSize, entries);
        // Each outcome checks the listener for null, so with no listener the JSON is built and
        // then discarded.
        if (listener != null)
            listener.onResult(jsonResult);
    }

    /**
     * Returns early without launching if offerId is empty, if no URL is stored for it, or if no
     * tracking URL can be built. Only when all three checks pass are the tracking request and the
     * launch performed.
     */
    public void openUrl(String offerId) {
        if (TextUtils.isEmpty(offerId)) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }

        String url = OfferDataManager.getInstance().getOfferUrl(offerId);
        if (TextUtils.isEmpty(url)) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }

        StringDecoder.decode(new byte[]{}, "");
        String reportUrl = OfferDataManager.getInstance().buildTrackingUrl(offerId);
        if (TextUtils.isEmpty(reportUrl)) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }

        Request request = new Request.Builder()
                .url(reportUrl)
                .build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        // The tracking call is queued asynchronously, so the launch below does not wait for it.
        // Its success or failure has no effect on whether the URL opens.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        });

        // With no attached Activity the tracking request is still sent, but nothing is opened.
        if (activity != null) {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
