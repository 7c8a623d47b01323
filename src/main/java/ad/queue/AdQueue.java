/*
 * Keeps one shared queue of rewarded video ads built from a JSON array. It loads them in batches
 * of three and keeps the three best-weighted loaded ads ready to show. loadAds parses entries into
 * requests, sorts them by weight (highest first) and calls preloadPending, which starts loading
 * the batch at the cursor. Each load result reaches itemListener, which updates the ready list;
 * onItemDone then starts another batch once the whole batch has reported and fewer than three ads
 * are ready. When a shown ad is closed, delegate resets the cursor and preloads again.
 */
package ad.queue;

import android.app.Activity;

import ads.core.RewardedVideoAd;
import ads.core.RewardedVideoListener;
import adrequests.Request;
import app.core.AppHolder;
import app.strings.StringXor;
import ads.core2.TimeoutAd;
import ads.core2.TimeoutAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdQueue
{
    private static AdQueue instance;
    /**
     * Outer callback that receives forwarded events; each forward checks it for null, so it may be
     * left unset.
     */
    private RewardedVideoListener listener;

    private final String typeKey = StringXor.decodeString(new byte[]{}, "");
    private String placement = null;

    /**
     * Forwards events to the outer listener. On close it resets the cursor before preloading, so
     * the next pass starts again at index 0 of pending.
     */
    private RewardedVideoListener delegate = new RewardedVideoListener()
    {

        @Override
        public void onLoaded(RewardedVideoAd ad)
        {
            if (listener != null)
            {
                listener.onLoaded(ad);
            }
        }

        @Override
        public void onShown(RewardedVideoAd ad)
        {
            if (listener != null)
            {
                listener.onShown(ad);
            }
        }

        @Override
        public void onClosed(RewardedVideoAd ad)
        {
            if (listener != null)
            {
                listener.onClosed(ad);
            }
            resetCursor();
            preloadPending();
        }
    };


    private AdQueue()
    {
    }


    // ------------------------------------------------------------------
    //
    //               Rewarded Video List
    //
    //----------------------------------------------------------------
    private List<TimeoutAd> pending  = new ArrayList<TimeoutAd>();
    private List<TimeoutAd> ready    = new ArrayList<TimeoutAd>();

    /**
     * Index in pending where the next batch starts; onItemDone compares it with loadCount, the
     * number of results counted since the last reset.
     */
    private int cursor              = 0;
    /**
     * maxReady caps the size of the ready list; batchSize is how many pending ads one batch starts
     * loading.
     */
    private final int maxReady          = 3;
    private final int batchSize         = 3;
    private int loadCount               = 0;

    private void resetCursor()
    {
        cursor      = 0;
        loadCount   = 0;
    }

    public boolean hasPending()
    {
        return pending.size() > 0;
    }

    /**
     * With 7 pending and the cursor at 0, the first call loads 0–2 and sets the cursor to 3, and
     * the next loads 3–5 and sets it to 6. The call after that fails 7 > 9, so it loads only index
     * 6 and resets. The test is strict: with exactly 3 pending, 3 > 3 is false, so the tail branch
     * runs.
     */
    public void preloadPending()
    {
        if(pending != null && pending.size() > 0)
        {
            int max = pending.size();
            if(max > cursor + batchSize)
            {
                for(int i = cursor; i < cursor + batchSize; i++)
                {
                    if( pending.get(i).isReady() == false)
                    {
                        pending.get(i).load();
                    }
                    else
                    {
                        loadCount++;    // 已准备好的不会回调, 直接计为完成
                    }
                }
                cursor +=  batchSize;
            }
            else
            {
                // The tail branch loads what remains without counting ready ads, then resets the
                // cursor and count to 0.
                for (int i = cursor; i < max; i++)
                {
                    TimeoutAd rvAd = pending.get(i);
                    if(rvAd.isReady() == false)
                    {
                        rvAd.load();
                    }
                }
                resetCursor();
            }
        }
    }

    /**
     * Ready is kept sorted by weight, highest first, so index 0 holds the highest weight; returns
     * 0 when the list is empty.
     */
    public double getTopPrice()
    {
        if(ready != null && ready.size() > 0)
        {
            return ready.get(0).getWeight();
        }
        return 0f;
    }

    public boolean hasReady()
    {
        return ready.size() > 0;
    }

    /**
     * Creates the single instance on the first call, checking for null again under the class lock.
     */
    public static AdQueue getInstance()
    {
        if(instance == null)
        {
            synchronized (AdQueue.class)
            {
                if(instance == null)
                {
                    instance = new AdQueue();
                }
            }
        }
        return instance;
    }

    public void setListener(RewardedVideoListener listener)
    {
        this.listener = listener;
    }

    /**
     * Null params keeps the earlier placement; a missing key sets it to null. Call this before
     * loadAds so new requests carry the placement.
     */
    public void setPlacement(Map<String, String> params)
    {
        if(params != null)
        {
            placement = params.get(StringXor.decodeString(new byte[]{}, ""));
        }
    }

    /**
     * Any exception, such as a non-object entry or a price that does not parse, stops the loop and
     * skips sorting and preloading, leaving pending partly filled.
     */
    public void loadAds(JSONArray dataArray)
    {
        StringXor.decodeString(new byte[]{}, "");

        try
        {
            for(TimeoutAd old : pending)
            {
                // Old ads are detached so their late results no longer reach itemListener; the
                // cast selects the TimeoutAdListener overload.
                old.setListener((TimeoutAdListener) null);
            }
            pending.clear();
            resetCursor();

            for(int i = 0; i < dataArray.length(); i++)
            { // 解析
                JSONObject adObj = dataArray.optJSONObject(i);
                String creativeId   =  (String)adObj.opt(StringXor.decodeString(new byte[]{}, ""));

                Object adPriceObj   = adObj.opt(StringXor.decodeString(new byte[]{}, ""));
                // The price is parsed from its text, so both 1.5 and "1.5" give 1.5; an absent
                // price gives 0.
                double adPrice = adPriceObj != null ? Double.parseDouble(adPriceObj.toString()) : 0;

                String adType = (String)adObj.opt(StringXor.decodeString(new byte[]{}, ""));
                Request ad = null;

                if(StringXor.decodeString(new byte[]{}, "").equals(adType) )
                {
                    ad = new Request(AppHolder.getApplication(), adType,  placement, creativeId, adPrice);
                }

                if( ad!=null )
                {
                    ad.setListener(delegate);   //  外层监听
                    ad.setListener(itemListener);   /// 内监听
                    pending.add(ad);
                }


                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");

            }

            // Sorting before the preload makes the first batch the highest-weighted ads.
            sortByPrice(pending);
            preloadPending();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void sortByPrice(List<TimeoutAd> list)
    {
        if(list != null && list.size() > 0)
        {
            Collections.sort(list, new Comparator<TimeoutAd>()
            {

                @Override
                public int compare(TimeoutAd a, TimeoutAd b)
                {
                    int result;
                    // For weights 2.0 and 1.5, r is -0.5, so the result is -1 and 2.0 sorts first.
                    // Collections.sort is stable, so equal weights keep their parse order.
                    double r = (b.getWeight() - a.getWeight());
                    if(r < 0.0)
                    {
                        result = -1;
                    }
                    else if(r > 0.0)
                    {
                        result = 1;
                    }
                    else
                    {
                        result = 0;
                    }
                    return result;
                }
            });
        }
    }


    private TimeoutAdListener itemListener = new TimeoutAdListener()
    {
        @Override
        public void onLoaded(TimeoutAd ad)
        {
            StringXor.decodeString(new byte[]{}, "");
            StringXor.decodeString(new byte[]{}, "");
            ad.getPlacement();
            StringXor.decodeString(new byte[]{}, "");
            ad.getWeight();

            // If ready holds 3.0, 2.0 and 1.0 and an ad of weight 2.5 arrives, the sorted list
            // becomes 3.0, 2.5, 2.0, 1.0 and the trim drops 1.0. The trim copies the sublist into
            // a new list.
            ready.add(ad);
            sortByPrice(ready);

            if(ready.size() > maxReady)
            {
                ready = new ArrayList<TimeoutAd>(ready.subList(0, maxReady));
            }
            onItemDone();
        }

        @Override
        public void onError(int code, String message)
        {
            StringXor.decodeString(new byte[]{}, "");
            StringXor.decodeString(new byte[]{}, "");
            StringXor.decodeString(new byte[]{}, "");
            // A failure still counts toward the batch, so the batch can complete.
            onItemDone();
        }
    };

    /**
     * A batch from 0 to 3 completes when the third result makes loadCount 3. After a tail pass
     * resets both to 0, later results push loadCount above 0, so no new batch starts here until a
     * close resets them again.
     */
    private void onItemDone()
    {
        loadCount++;
        if( loadCount == cursor )   // 一个批次 都 完成了
        {
            if(ready.size() < maxReady) // 准备的少于 目标数量
            {
                preloadPending();
            }
        }
    }

    /**
     * Does nothing when no ad is ready. The shown ad is removed from ready only.
     */
    public void showNext(Activity activity, String extra)
    {
        if( ready.size() > 0 )
        {
            TimeoutAd ad = ready.get(0);
            ad.show(activity, extra);
            ready.remove(ad);
        }
    }
}
