package ad.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Waterfall {
    protected Slot[] slots;
    protected final WaterfallManager manager;
    protected boolean done = false;
    Slot current;

    Waterfall(WaterfallManager manager) {
           this.manager = manager;
    }

    public void start() {
        String[] placements = this.manager.placements;
        List<Slot> slotList = new ArrayList<Slot>();

        for (String placement : placements) {
            Slot slot = new Slot();
            slot.placementId = placement;
            slot.weight = this.manager.sumCounts(placement);
            slot.counter = this.manager.recordAttempt(placement);
            slotList.add(slot);
        }

        // highest weight first
        Collections.sort(slotList, new Comparator<Slot>() {
            @Override
            public int compare(Slot s1, Slot s2) {
                int diff = s1.weight - s2.weight;
                if (diff > 0) {
                    return -1;
                } else if (diff < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        slots = new Slot[placements.length];
        slotList.toArray(slots);
    }

    abstract String getType();

    protected void notifyIfAllFailed() {
        int failedCount = 0;
        for (int i = 0 ; i < slots.length ; i++) {
            Slot slot = slots[i];
            if (null == slot) continue;
            if (null == slot.request) continue;
            if (slot.request.getState() == NetworkRequest.States.STATE_ERROR ||
                    slot.request.getState() == NetworkRequest.States.STATE_FAILED)
                failedCount++;
        }
        if (failedCount == slots.length) manager.onWaterfallExhausted(this);
    }

    class Slot {
        public int weight;
        public WaterfallManager.Counter counter;

        public int responseOrder;
        public int index;
        String placementId;
        NetworkRequest request;
    }
}
