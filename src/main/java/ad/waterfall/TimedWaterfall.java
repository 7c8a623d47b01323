package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import app.strings.StringXor;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class TimedWaterfall extends Waterfall {
    private Handler handler = new Handler(Looper.getMainLooper());
    private int nextIndex = 0;

    TimedWaterfall(WaterfallManager manager) {
        super(manager);
    }

    WebSocketListener callback = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (done) {
                return;
            }

            done = true;
            handler.removeCallbacks(advanceTask);

            // keep the winner, cancel and drop every other started request
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (slot != null && slot.request != null) {
                    if (slot.request == webSocket) {
                        current = slot;
                        if (slot.index != 0) {
                            slot.counter.setCount(slot.index * 3 - 1);
                        }
                    } else {
                        slot.request.cancel();
                        slots[i] = null;
                    }
                }
            }

            manager.saveConfig();
            try {
                if (webSocket instanceof NetworkRequest) {
                    ((NetworkRequest) webSocket).clearListeners();
                }
            } catch (Exception e) {
            }
            manager.onWinner(TimedWaterfall.this, (NetworkRequest) webSocket, response);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            notifyIfAllFailed();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            notifyIfAllFailed();
        }
    };

    // starts one request per run and schedules the next one with a growing delay
    Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            if (nextIndex > slots.length - 1) {
                return;
            }

            Slot slot = slots[nextIndex];
            slot.index = nextIndex;
            slot.request = new NetworkRequest(slot.placementId, callback);

            if (nextIndex >= slots.length - 1) {
                return;
            }

            ++nextIndex;
            handler.postDelayed(advanceTask, (nextIndex + 1) * 1000L);
        }
    };

    @Override
    public void start() {
        super.start();
        advanceTask.run();
    }

    @Override
    String getType() {
        return StringXor.decodeString(new byte[]{}, "");
    }
}
