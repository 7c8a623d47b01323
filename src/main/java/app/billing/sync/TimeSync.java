/*
 * Tracks the offset between the device clock and a server timestamp. requestSync seeds the offset
 * from local time, which makes it near zero, and subscribes to channel 8. Each NameValuePair
 * arriving there is read as JSON, and a positive timestamp replaces the server time and recomputes
 * the offset. getElapsed subtracts that offset from the current local time.
 */
package app.billing.sync;

import org.json.JSONObject;

import app.data2.NameValuePair;
import app.strings.StringDecoder;
import TelneVel.EventBus;
import TelneVel.EventListener;

public class TimeSync implements EventListener {
    private static TimeSync instance;
    private long serverTime;
    // Difference between the local clock and the server clock
    private long offset = 0;

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    // Local time corrected by the server offset
    public long getElapsed() {
        // Example: with an offset of 500, a local reading of 1,002,000 returns 1,001,500.
        return currentTime() - offset;
    }

    public void requestSync() {
        // Seeding with the current time makes the offset about 0, so getElapsed returns roughly
        // local time until a server reply arrives.
        setServerTime(System.currentTimeMillis());
        EventBus.getInstance().subscribe(this, 8);
    }

    /**
     * A missing key, a value of zero or less, or malformed JSON leaves the previous offset
     * unchanged.
     */
    private void parseServerTime(String data) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            StringDecoder.decode(new byte[]{}, "");
            JSONObject json = new JSONObject(data);
            if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                long time = json.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (time > 0) {
                    setServerTime(time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A local clock of 1,000,500 with tm 1,000,000 gives an offset of 500. The offset is fixed
     * when this is set, so any delay in delivering tm is included in it.
     */
    public void setServerTime(long tm) {
        this.serverTime = tm;
        offset = currentTime() - serverTime;
    }

    @Override
    public void onEvent(int id, Object payload) {
        // Events with any other id are ignored.
        if (id == 8) {
            NameValuePair pair = (NameValuePair) payload;
            parseServerTime(pair.value);
        }
    }
}
