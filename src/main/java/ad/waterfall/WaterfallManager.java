package ad.waterfall;

import android.util.ArrayMap;

import app.device.AppUtils;
import app.device.FlagStore;
import app.strings.StringXor;

import com.britelix.inmobi.sdk.ads.AppSession;
import okhttp3.Response;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallManager {
     private static WaterfallManager instance;
    String[] placements;
    private final Map<String, List<Counter>> historyByPlacement;
    private static final int MAX_HISTORY = 10;
    private WaterfallListener listener;
    private Waterfall activeWaterfall;
      private boolean firstLoad = true;
    private long lastRefreshTime = 0;
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000;

      private static String eventName = "";
    static {
        eventName = StringXor.decodeString(new byte[]{}, "");
    }

    protected WaterfallManager() {
        historyByPlacement = new ArrayMap<String, List<Counter>>();
        lastRefreshTime = System.currentTimeMillis();
        loadConfig();
    }

    private void loadConfig() {
        String configStr = AppUtils.getString5(
                 AppSession.getApplication(),
                StringXor.decodeString(new byte[]{}, ""),
                ""
        );
        try {
            JSONObject config = new JSONObject(configStr);
            Iterator<String> it = config.keys();

            while (it.hasNext()) {
                String placement = it.next();
                List<Counter> counters = new LinkedList<Counter>();
                historyByPlacement.put(placement, counters);

                JSONArray counts = config.optJSONArray(placement);
                if (counts != null) {
                    for (int i = 0; i < counts.length(); ++i) {
                        Counter counter = new Counter();
                        counter.count = counts.optInt(i, 0);
                        counters.add(counter);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static WaterfallManager getInstance() {
        if (instance == null) {
            instance = new WaterfallManager();
        }
        return instance;
    }

    public int sumCounts(String placement) {
                if (!historyByPlacement.containsKey(placement)) return 0;
        List<Counter> counters = historyByPlacement.get(placement);
        if (counters == null) return 0;
        int sum = 0;
        for (Counter counter : counters)
            sum += (counter == null) ? 0 : counter.count;
        return sum;
    }

    public void saveConfig() {
        try {
            JSONObject config = new JSONObject();

            Iterator<Map.Entry<String, List<Counter>>> it = historyByPlacement.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<Counter>> entry = it.next();
                String placement = entry.getKey();
                JSONArray counts = new JSONArray();

                for (Counter counter : entry.getValue()) {
                    counts.put(counter.count);
                }
                config.put(placement, counts);
            }

            AppUtils.putString5(
                     AppSession.getApplication(),
                    StringXor.decodeString(new byte[]{}, ""),
                    config.toString()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Counter recordAttempt(String placement) {
        Counter counter = new Counter();

        List<Counter> counters;
        if (!historyByPlacement.containsKey(placement)) {
            counters = new LinkedList<Counter>();
            historyByPlacement.put(placement, counters);
        } else {
            counters = historyByPlacement.get(placement);
        }

        counters.add(counter);

                if (counters.size() > MAX_HISTORY) {
            counters.remove(0);
        }

        return counter;
    }

    public void start(String[] placements, WaterfallListener listener) {
        this.listener = listener;
        this.placements = placements;

        if (firstLoad) {
                         firstLoad = false;
            activeWaterfall = new ParallelWaterfall(this);
        } else {
            long timeSinceRefresh = System.currentTimeMillis() - lastRefreshTime;
            if (timeSinceRefresh > REFRESH_INTERVAL_MS) {
                             activeWaterfall = new ParallelWaterfall(this);
                lastRefreshTime = System.currentTimeMillis();
            } else {
                         activeWaterfall = new TimedWaterfall(this);
            }
        }

        activeWaterfall.start();
    }

    public void onWinner(final Waterfall source, NetworkRequest winner, Response response) {
        if (activeWaterfall != source) {
            winner.cancel();
            return;
        }

        FlagStore.logInfo(eventName,
                source.getType() + StringXor.decodeString(new byte[]{}, "") +  source.current.placementId);

        if (null != listener)
            listener.onSuccess(winner, response);
    }

    public void onWaterfallExhausted(final Waterfall source) {
        if (activeWaterfall != source) return;
        if (null != listener)
            listener.onAllFailed();
    }

    public void release() {
                  }

    public static class Counter {
        public int count;
        public void setCount(int count) {
            this.count = count;
        }
    }

    public interface WaterfallListener {
        void onSuccess(NetworkRequest request, Response response);
        void onAllFailed();
    }
}
