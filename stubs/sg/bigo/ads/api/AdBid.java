// Stand-in for Bigo Ads' AdBid: the price of a loaded ad (0 unless set for its slot id) and its win/loss notices.
package sg.bigo.ads.api;

import java.util.HashMap;
import java.util.Map;

public class AdBid {
    private static final Map<String, Double> prices = new HashMap<>();

    private final String slotId;
    private final double price;

    AdBid(String slotId) {
        this.slotId = slotId;
        Double p = prices.get(slotId);
        // A fixed per-slot value, not the real SDK's auction price.
        this.price = p == null ? 0 : p;
    }

    /** Sets the bid price of each later ad of this slot id (0 when never set). */
    public static void setPrice(String slotId, double price) {
        prices.put(slotId, price);
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secPrice, String secBidder) {
        System.out.println("Bigo AdBid win slot=" + slotId + " price=" + price + " secPrice=" + secPrice + " secBidder=" + secBidder);
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        System.out.println("Bigo AdBid loss slot=" + slotId + " price=" + price + " firstPrice=" + firstPrice + " firstBidder=" + firstBidder + " reason=" + lossReason);
    }
}
