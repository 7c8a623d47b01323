package ad.waterfall;

import app.strings.StringXor;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParallelWaterfall extends Waterfall {
    private int responseCount;
    private boolean finished;
    private int orderCounter = 0;

    ParallelWaterfall(WaterfallManager manager) {
        super(manager);
    }

    WebSocketListener callback = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];

                if (slot == null || slot.request == null) {
                    continue;
                }

                if (slot.request == webSocket) {
                    ++responseCount;
                    slot.responseOrder = ++orderCounter;

                    if (!done) {
                        done = true;
                        current = slot;

                        try {
                            ((NetworkRequest) webSocket).clearListeners();
                        } catch (Exception e) {
                        }

                        manager.onWinner(ParallelWaterfall.this, (NetworkRequest) webSocket, response);
                    }
                }
            }

            finishIfReady();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            finishIfReady();
            notifyIfAllFailed();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            finishIfReady();
            notifyIfAllFailed();
        }
    };


    // once at most one request is still pending after a winner (or none at all),
    // updates the counters by response order and cancels the rest
    private void finishIfReady() {
        if (finished) {
            return;
        }

        int pendingCount = 0;
        for (Slot slot : slots) {
            if (slot.request.getState() == NetworkRequest.States.STATE_IDLE) {
                pendingCount++;
            }
        }

        if ((done && pendingCount <= 1) || pendingCount == 0) {
            finished = true;
            for (Slot slot : slots) {
                if (slot.responseOrder != 0 && slot.responseOrder != slots.length) {
                    slot.counter.setCount(slots.length * 2 - slot.responseOrder - responseCount - 1);
                }
                if (slot != current) {
                    slot.request.cancel();
                }
            }

            manager.saveConfig();
        }
    }

    @Override
    public void start() {
        super.start();
        for (Slot slot : slots) {
            slot.request = new NetworkRequest(slot.placementId, callback);
        }
    }

    @Override
    String getType() {
        return StringXor.decodeString(new byte[]{}, "");
    }
}
