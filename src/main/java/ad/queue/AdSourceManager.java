/*
 * Builds a list of banner ad sources from a parameter map and, on request, loads the one whose
 * getRatio value is highest among the sources that can be shown. initSources fills the list, and
 * every source reports to one internal listener that passes loaded, failed, shown and clicked
 * events on to the listener given to setListener. loadAd and getBestPrice use the same
 * highest-ratio selection, but loadAd filters with canShow(true) while getBestPrice filters with
 * isReady. initSources has to run before loadAd, getBestPrice or isReady, because until then the
 * list is empty and those calls load nothing, return 0 or return false.
 */
package ad.queue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import ads.BannerAdapter;
import ads.PrerollBannerAdapter;

import ads.core.AdShowListener;
import ads.core.BannerAd;

import app.ads.manager.SdkContext;
import app.core.AppHolder;
import app.strings.StringDecoder;

import com.britelix.inmobi.common.adjust.SharedPrefsHelper;
import com.britelix.inmobi.common.log.AppContextHolder;
import com.britelix.inmobi.sdk.ads.SdkSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ad Sources Manager
 * 
 * Builds the banner ad sources from the app configuration and loads the best one.
 */
public class AdSourceManager {

  /**
   * Created on the first getInstance call; the constructor is public, so separate instances can
   * also exist, each with its own sources and listener.
   */
  private static AdSourceManager instance;

  private final String tag = StringDecoder.decodeString(new byte[]{}, "");

  /**
   * Sources in the order initSources adds them, preroll first, which matters because equal ratios
   * keep the earlier source.
   */
  private List<BannerAd> adSources = null;

  /**
   * Given to every source in initSources, so swapping the outside listener later needs no change
   * to the sources.
   */
  private AdShowListener internalListener = null;
  /**
   * May be null, in which case the internal listener drops every event.
   */
  private AdShowListener listener = null;

  public AdSourceManager() {
    adSources = new ArrayList<>();

    internalListener = new AdShowListener() {

      @Override
      public void onLoaded(BannerAd ad) {
        if (listener != null) {
          listener.onLoaded(ad);
        }
      }

      @Override
      public void onFailed(BannerAd ad) {
        if (listener != null) {
          listener.onFailed(ad);
        }
      }

      @Override
      public void onShown(BannerAd ad) {
        if (listener != null) {
          listener.onShown(ad);
        }
      }

      @Override
      public void onClicked(BannerAd ad) {
        if (listener != null) {
          listener.onClicked(ad);
        }
      }

    };
  }

  /**
   * A lone source loads only if canShow(true) passes; with several, the ready ones are filtered
   * first, so if none pass, nothing loads.
   */
  private void loadBestSource() {
    if (adSources == null || (!(adSources.size() > 0))) {
      return;
    }
    int count = adSources.size();
    // Only one ad
    if (count == 1) {
      BannerAd ad = adSources.get(0);
      boolean canShow = ad.canShow(true);

      if (canShow) {
        ad.load();
      }
      return;
    }

    // There are multiple ads, selected by bidding price
    List<BannerAd> tmpAdSources = new ArrayList<BannerAd>();
    for (int i = 0; i < count; i++) {
      BannerAd ad = adSources.get(i);

      boolean ready = ad.canShow(true);
      if (ready) {
        tmpAdSources.add(ad);
      }
    }

    if (SharedPrefsHelper.isDebuggable(AppContextHolder.getAppContext())) {
      for (BannerAd ad : tmpAdSources) {
        StringDecoder.decodeString(new byte[]{}, "");

        ad.getPlacement();
        StringDecoder.decodeString(new byte[]{}, "");

        ad.getRatio();
      }
    }

    BannerAd highestPriceAd = null;

    int tmpAdCount = tmpAdSources.size();
    if (tmpAdCount > 1) {
      highestPriceAd = tmpAdSources.get(0);
      for (int i = 1; i < tmpAdCount; i++) {
        BannerAd ad = tmpAdSources.get(i);

        // The strict comparison keeps the first of equal ratios: with ratios 1.5, 2.0 and 2.0, the
        // second source loads.
        if (highestPriceAd.getRatio() < ad.getRatio()) {
          highestPriceAd = ad;
        }
      }

      highestPriceAd.load();
    } else if (tmpAdCount == 1) {
      highestPriceAd = tmpAdSources.get(0);

      highestPriceAd.load();
    }

  }

  public void loadAd() {
    loadBestSource();
  }

  /**
   * Returns the highest ratio among sources whose isReady is true, and 0 when the list is empty or
   * none is ready; for ready ratios 0.8 and 1.2 it returns 1.2.
   */
  public double getBestPrice() {
    double highestPrice = 0d;
    if (adSources == null || (!(adSources.size() > 0))) {
      return highestPrice;
    }
    int count = adSources.size();
    if (count == 1) {
      BannerAd ad = adSources.get(0);
      boolean ready = ad.isReady();

      if (ready) {
        highestPrice = ad.getRatio();
      }
      return highestPrice;
    }

    List<BannerAd> tmpAdSources = new ArrayList<BannerAd>();
    for (int i = 0; i < count; i++) {
      BannerAd ad = adSources.get(i);

      boolean ready = ad.isReady();
      if (ready) {
        tmpAdSources.add(ad);
      }
    }

    BannerAd highestPriceAd = null;

    int tmpAdCount = tmpAdSources.size();
    if (tmpAdCount > 1) {
      highestPriceAd = tmpAdSources.get(0);
      for (int i = 1; i < tmpAdCount; i++) {
        BannerAd ad = tmpAdSources.get(i);

        if (highestPriceAd.getRatio() < ad.getRatio()) {
          highestPriceAd = ad;
        }
      }

      highestPrice = highestPriceAd.getRatio();
    } else if (tmpAdCount == 1) {
      highestPriceAd = tmpAdSources.get(0);

      highestPrice = highestPriceAd.getRatio();
    }

    return highestPrice;
  }

  /**
   * True as soon as any single source reports ready, whatever its ratio.
   */
  public boolean isReady() {
    if (adSources == null || (!(adSources.size() > 0))) {
      return false;
    }

    for (BannerAd ad : adSources) {
      if (ad.isReady()) {
        return true;
      }
    }
    return false;
  }

  public static AdSourceManager getInstance() {
    if (instance == null) {
      instance = new AdSourceManager();
    }
    return instance;
  }

  /**
   * Sets the listener that receives the banner events.
   * 
   * @param listener the listener, or null
   */
  public void setListener(AdShowListener listener) {
    this.listener = listener;
  }

  /**
   * Passes the container to the banner managers.
   * 
   * @param activity
   * @param container
   */
  public void show(Activity activity, ViewGroup container) {
    // The same activity and container go to both queue singletons, so each can attach its ad view
    // to that container.
    SplashAdQueue.getInstance().setContainer(activity, container);
    BigoSplashQueue.getInstance().attachContainer(activity, container);
  }

  /**
   * Creates the ad sources and sets the internal listener on them.
   *
   * @see #setListener(AdShowListener)
   */
  public void initSources(Map<String, String> params) {
    // Clearing first makes a repeated call replace the sources instead of adding duplicates.
    adSources.clear();

    // Preroll
    BannerAd preroll = new PrerollBannerAdapter(AppHolder.getApplication(), StringDecoder.decodeString(new byte[]{}, ""));
    // Registers the internal listener so the preroll's events reach the outside listener.
    preroll.setConfig(internalListener);
    adSources.add(preroll);

    // The mediation banner is added only when mediation is enabled and both map values are
    // non-empty; TextUtils.isEmpty also treats a missing key's null as empty.
    if (SdkSettings.isMediationEnabled()) {

      String adpId = params.get(StringDecoder.decodeString(new byte[]{}, ""));
      String webKey = params.get(StringDecoder.decodeString(new byte[]{}, ""));
      if ((!TextUtils.isEmpty(adpId)) && (!TextUtils.isEmpty(webKey))) {
        BannerAd mainAd = new BannerAdapter(SdkContext.getApplication(),
            StringDecoder.decodeString(new byte[]{}, ""));
        mainAd.setConfig(internalListener);
        adSources.add(mainAd);
      }
    }
  }

}
