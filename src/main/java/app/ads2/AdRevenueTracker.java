/*
 * Reports revenue from a MaxAd to several analytics sinks. reportRevenue casts an untyped object
 * and hands it to reportAdRevenue. That method normalizes the network name through mapNetworkName
 * and logs a detailed transaction through EventLog. It then calls sendRevenueEvent, which sends
 * one derived event name to Adjust and Publish, and for one ad type it also passes a JSON summary
 * to MediationSdk listeners. trackAdjustRevenue is a separate entry point that sends an
 * AdjustAdRevenue record, only when MediationSdk.isConfigMatched() returns true; no state is
 * shared beyond the static log tag.
 */
package app.ads2;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.media.AppContextHolder;
import com.britelix.inmobi.media.MediationSdk;

import org.json.JSONObject;

import app.strings.StringDecoder;

public class AdRevenueTracker {

    /**
     * Decoded once at class load; used only by the error log for unmatched network names.
     */
    private static String logTag = StringDecoder.decodeString(new byte[]{}, "");

    /** 네트워크명 정규화 */
    public static String mapNetworkName(String network) {
        // Lowercasing makes every comparison below case-insensitive; network must be non-null or
        // toLowerCase throws NullPointerException before any check runs.
        String lowerName = network.toLowerCase();
        // Checks run top to bottom and the first match returns its canonical name, so an input
        // listed in two branches gets the earlier one.
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        // Grouped conditions like this one fold several spellings of a network into a single
        // returned name.
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))
                || lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))
                || lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))
                || lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))
                || lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))
                || lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))
                || lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        if (lowerName.equals(StringDecoder.decodeString(new byte[]{}, ""))) return StringDecoder.decodeString(new byte[]{}, "");
        // Reached only when no branch matched: the raw name is logged as an error and returned as
        // given, in its original case, so reporting continues with an unnormalized value.
        Log.e(logTag, StringDecoder.decodeString(new byte[]{}, "")+network);
        return network;
    }



    /**
     * Takes Object so callers need not reference the MaxAd type; a non-MaxAd argument throws
     * ClassCastException, and null passes the cast but fails at getNetworkName.
     */
    public static void reportRevenue(String adType, String placement,Object obj ){
        reportAdRevenue(adType, placement, (MaxAd) obj);
    }
    /** BI 로깅 공통 메서드 */
    public static void reportAdRevenue(String adType, String placement,MaxAd ad) {
        // The mapped name feeds EventLog and Publish, while the JSON payload and Adjust revenue
        // use the raw ad.getNetworkName().
        String revenueNetwork = mapNetworkName(ad.getNetworkName());

        // Exceptions here are not caught, so a failure aborts both sendRevenueEvent and the
        // listener notification; the ad unit id fills two argument positions.
        EventLog.logTransactionDetailed(StringDecoder.decodeString(new byte[]{}, ""),placement,ad.getAdUnitId(),StringDecoder.decodeString(new byte[]{}, ""),adType,ad.getRevenue(),
                StringDecoder.decodeString(new byte[]{}, ""),ad.getAdUnitId(),revenueNetwork,ad.getNetworkPlacement());
        // Runs before the JSON block, so listener errors never suppress the analytics events.
        sendRevenueEvent(placement,adType,revenueNetwork);

        try{
            // TextUtils.equals tolerates a null adType without throwing; only the one matching ad
            // type produces a listener payload.
            if(TextUtils.equals(adType,StringDecoder.decodeString(new byte[]{}, ""))){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), placement);
                // Revenue is written under this key and again below, so consumers can read it
                // under either name.
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), ad.getRevenue());
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), StringDecoder.decodeString(new byte[]{}, ""));
                // Unlike the EventLog and Publish paths, this field carries the unmapped network
                // name.
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), ad.getNetworkName());
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), ad.getFormat().getDisplayName());
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), ad.getAdUnitId());
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), ad.getRevenue());
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, ""), StringDecoder.decodeString(new byte[]{}, ""));

                // The listener receives a string, not the JSONObject; any JSONException or
                // listener exception falls into the empty catch and is dropped.
                MediationSdk.notifyListener(jsonObject.toString());
            }
        }catch (Exception e){

        }
    }
    /** 수익 분석 이벤트 전송(Adjust, Publish) */
    private static void sendRevenueEvent(String placement, String adType, String revenueNetwork) {
        // 이벤트 이름 규칙
        String eventName = placement + StringDecoder.decodeString(new byte[]{}, "") + adType;
        recordPair(adType, placement);

        // Adjust
        try {
            // Each sink has its own try block, so an Adjust failure still lets the Publish event
            // go out.
            AdjustSdk.trackMappedEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Publish
        try {
            // The third argument is the normalized network name, not the revenue amount, which
            // this method never receives.
            PublishSdk.trackEventWithValue(AppContextHolder.getContext(), eventName,revenueNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** Adjust 수익 리포팅 */
    public static void trackAdjustRevenue(MaxAd ad) {
        // When the configuration check fails, nothing is sent and no log is written.
        if (MediationSdk.isConfigMatched()) {
            try {
                AdjustAdRevenue adjustRev = new AdjustAdRevenue(StringDecoder.decodeString(new byte[]{}, ""));
                // Revenue is passed exactly as MAX reports it, paired with a fixed currency code.
                adjustRev.setRevenue(ad.getRevenue(), StringDecoder.decodeString(new byte[]{}, ""));
                adjustRev.setAdRevenueNetwork(ad.getNetworkName());
                adjustRev.setAdRevenueUnit(ad.getAdUnitId());
                // Uses ad.getPlacement(), whereas EventLog received ad.getNetworkPlacement().
                adjustRev.setAdRevenuePlacement(ad.getPlacement());
                // Any exception from building or sending the record is printed and not rethrown,
                // so callers cannot tell that reporting failed.
                Adjust.trackAdRevenue(adjustRev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static void recordPair(String adType, String placement) {
    }
}
