/*
 * Keeps one shared list of interstitial adapters, built from a JSON array or a list of maps, and
 * tells the list to load when the app is enabled. It reports whether any adapter is ready and
 * shows the first one that can reward. Each adapter built here gets the same internal listener,
 * which passes load, show, close and error events to the outside listener. On close, that listener
 * resets impressions if the last show flagged a reload. While the list is empty, availability and
 * showing go to the reward video in AdManager instead.
 */
package ad.queue;

import ads.core.NativeAdListener;
import ads.core.NativeAd;
import ads.reward.AdManager;
import app.core.AppHolder;
import app.strings.StringDecoder;
import ads.InterstitialAdapter;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterfallManager {

	/**
	 * Built on the first getInstance call and reused after that.
	 */
	private static WaterfallManager instance = null;
	private final String tag = StringDecoder.decode(new byte[]{}, "");
	/**
	 * Set from outside and may be null, so each forwarded event checks it first.
	 */
	private NativeAdListener listener = null;
	/**
	 * Attached to every adapter this class creates, so events from any of them pass through here.
	 */
	private NativeAdListener internalListener = null;
	private List<NativeAd> items = null;
	/**
	 * Set by show when the queue needs a reload; releaseItems reads it when an ad closes.
	 */
	private boolean isReloading = false;

	private WaterfallManager() {
		this.items = new ArrayList<>();
		this.internalListener = new NativeAdListener() {
			@Override
			public void onLoaded(final NativeAd nativeAd) {
				if (getListener() != null) getListener().onLoaded(nativeAd);
			}

			@Override
			public void onShown(final NativeAd nativeAd) {
				if (getListener() != null) getListener().onShown(nativeAd);
			}

			@Override
			public void onClosed(final NativeAd nativeAd) {
				if (getListener() != null) getListener().onClosed(nativeAd);
				// Runs after the outside listener has seen the close, so impressions are reset
				// only once the ad is gone.
				WaterfallManager.this.releaseItems();
			}

			@Override
			public void onError(final NativeAd nativeAd) {
				if (getListener() != null) getListener().onError(nativeAd);
			}
		};
	}

	private boolean isEnabled() {
		return AppHolder.getEnabled();
	}

	public static WaterfallManager getInstance() {
		// The list starts empty, so isAvailable and show use AdManager until reset or a load
		// method fills it.
		if (instance == null) instance = new WaterfallManager();
		return instance;
	}

	public NativeAdListener getListener() {
		return this.listener;
	}

	/**
	 * Replaces the whole list with one default adapter but does not call loadAd on it.
	 */
	public void reset() {
		this.items.clear();
		final NativeAd DefaultItem = new InterstitialAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
		DefaultItem.setListener(this.internalListener);
		this.items.add(DefaultItem);
	}

	public void setListener(final NativeAdListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or empty array gives a list with only the default adapter. Otherwise there is one
	 * adapter per entry whose mode matches, and entries with other modes are skipped. Any escaping
	 * exception falls back to the default adapter.
	 */
	public void loadFromJson(final JSONArray networks) {
		StringDecoder.decode(new byte[]{}, "");
		try {
			if (networks != null && networks.length() > 0) {
				this.items.clear();
				int i = 0;
				while (i < networks.length()) {
					// For an entry that is not an object this is null, so opt throws. The catch
					// below then sets both numbers to -1 and leaves mode at its start value.
					final JSONObject network = networks.optJSONObject(i);
					String mode = StringDecoder.decode(new byte[]{}, "");
					int priority;
					int weight;

					try {
						final Object modeValue = network.opt(StringDecoder.decode(new byte[]{}, ""));
						if (modeValue != null) {
							mode = modeValue.toString();
						}
						final Object priorityValue = network.opt(StringDecoder.decode(new byte[]{}, ""));
						if (priorityValue != null) {
							try {
								// Parsing through Double accepts "3", "3.0" and 3.7, and the cast
								// cuts off the fraction, so "2.9" becomes 2. Text that is not a
								// number gives -1.
								priority = (int) Double.parseDouble(priorityValue.toString());
							} catch (Exception e) {
								priority = -1;
							}
						} else {
							priority = -1;
						}
						try {
							final Object weightValue = network.opt(StringDecoder.decode(new byte[]{}, ""));
							if (weightValue != null) {
								try {
									weight = (int) Double.parseDouble(weightValue.toString());
								} catch (Exception e) {
									weight = -1;
								}
							} else {
								weight = -1;
							}
							try {
								StringDecoder.decode(new byte[]{}, "");
								StringDecoder.decode(new byte[]{}, "");
								StringDecoder.decode(new byte[]{}, "");
							} catch (Exception e) {
							}
						} catch (Exception e) {
							weight = -1;
						}
					} catch (Exception e) {
						// A value of -1 marks a field that is missing or could not be read.
						weight = -1;
						priority = -1;
					}

					// The parsed priority is passed to the adapter as its request limit.
					if (TextUtils.equals(mode, StringDecoder.decode(new byte[]{}, ""))) {
						final InterstitialAdapter AdParam = new InterstitialAdapter(AppHolder.getApplication(), mode);
						AdParam.setRequestLimit(priority);
						AdParam.setWeight(weight);
						AdParam.setListener(this.internalListener);
						this.items.add(AdParam);
					}

					++i;
				}
			}
			else {
				this.items.clear();
				final NativeAd DefaultItem = new InterstitialAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
				DefaultItem.setListener(this.internalListener);
				this.items.add(DefaultItem);
			}
		} catch (Exception e5) {
			this.items.clear();
			final NativeAd DefaultItem2 = new InterstitialAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
			DefaultItem2.setListener(this.internalListener);
			this.items.add(DefaultItem2);
		}
		// When the app is disabled, the list is still built but nothing is loaded.
		if (this.isEnabled() && this.items != null && this.items.size() > 0) {
			for (int j = 0; j < this.items.size(); ++j) {
				this.items.get(j).loadAd();
			}
		}
	}

	/**
	 * Works like loadFromJson, but mode is cast straight to String. A value that is not a String
	 * throws before the assignment, so mode keeps its start value and both numbers become -1.
	 */
	public void loadFromMaps(final List<Map<String, Object>> array) {
		StringDecoder.decode(new byte[]{}, "");
		try {
			if (array != null && array.size() > 0) {
				this.items.clear();
				for (int i = 0; i < array.size(); ++i) {
					final Map<String, Object> network = array.get(i);
					String mode = StringDecoder.decode(new byte[]{}, "");
					int priority;
					int weight;

					try {
						mode = (String) network.get(StringDecoder.decode(new byte[]{}, ""));
						try {
							final Object priorityValue = network.get(StringDecoder.decode(new byte[]{}, ""));
							if (priorityValue != null) {
								try {
									priority = (int) Double.parseDouble(priorityValue.toString());
								} catch (Exception e) {
									priority = -1;
								}
							} else {
								priority = -1;
							}
							try {
								final Object weightValue = network.get(StringDecoder.decode(new byte[]{}, ""));
								if (weightValue != null) {
									try {
										weight = (int) Double.parseDouble(weightValue.toString());
									} catch (Exception e) {
										weight = -1;
									}
								} else {
									weight = -1;
								}
								try {
									StringDecoder.decode(new byte[]{}, "");
									StringDecoder.decode(new byte[]{}, "");
									StringDecoder.decode(new byte[]{}, "");
								} catch (Exception e) {
								}
							} catch (Exception e) {
								weight = -1;
							}
						} catch (Exception e) {
							priority = -1;
							weight = -1;
						}
					} catch (Exception e) {
						priority = -1;
						weight = -1;
					}

					// A missing mode key leaves mode null, and the entry is skipped unless the
					// expected value is also null.
					if (TextUtils.equals(mode, StringDecoder.decode(new byte[]{}, ""))) {
						final InterstitialAdapter AdParam = new InterstitialAdapter(AppHolder.getApplication(), mode);
						AdParam.setRequestLimit(priority);
						AdParam.setWeight(weight);
						AdParam.setListener(this.internalListener);
						this.items.add(AdParam);
					}
				}
			}
			else {
				this.items.clear();
				final NativeAd DefaultItem = new InterstitialAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
				DefaultItem.setListener(this.internalListener);
				this.items.add(DefaultItem);
			}
		} catch (Exception e4) {
			this.items.clear();
			final NativeAd DefaultItem2 = new InterstitialAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
			DefaultItem2.setListener(this.internalListener);
			this.items.add(DefaultItem2);
		}
		if (this.isEnabled() && this.items != null && this.items.size() > 0) {
			for (int j = 0; j < this.items.size(); ++j) {
				this.items.get(j).loadAd();
			}
		}
	}

	/**
	 * Returns true at the first ready adapter. With no ready adapter it returns the last adapter's
	 * false.
	 */
	public boolean isAvailable(final String placement) {
		if (this.items == null || this.items.size() <= 0) {
			return AdManager.getInstance().isRewardReady();
		}
		boolean b = false;
		for (int i = 0; i < this.items.size(); ++i) {
			b = this.items.get(i).isReady();
			if (b) {
				return b;
			}
		}
		return b;
	}

	/**
	 * Trace with two adapters, where the first has reached its limit and the second can reward and
	 * is near its limit. The first is skipped, the second is shown, and because it is last a
	 * reload is flagged.
	 */
	public void show(final Activity activity, final String placement) {
		if (this.items == null || this.items.size() <= 0) {
			AdManager.getInstance().showRewardVideo();
			return;
		}
		boolean shown = false;
		boolean reload = false;
		// Show the first item able to reward; mark the queue for a reload once the last item is reached
		for (int i = 0; i < this.items.size(); ++i) {
			final NativeAd item = this.items.get(i);
			if (item.canReward(false)) {
				if (item.isNearLimit(false) && i == this.items.size() - 1) {
					reload = true;
				}
				item.show(activity, placement);
				shown = true;
				break;
			}
			// A non-last adapter that has reached its limit is passed over without a reload. Any
			// other adapter that cannot reward sets the reload flag.
			if (item.isLimitReached(false) && i != this.items.size() - 1) {
				continue;
			}
			reload = true;
		}
		if (!shown) {
			StringDecoder.decode(new byte[]{}, "");
		}
		// Cleared on every non-empty show, so the close handler acts only for the latest show.
		this.isReloading = false;
		if (reload) {
			this.isReloading = true;
			// Resets impressions on every adapter and marks each to reset when it is next shown,
			// so the queue starts over.
			for (int j = 0; j < this.items.size(); ++j) {
				this.items.get(j).resetImpressions();
				this.items.get(j).setResetOnShow(true);
			}
		}
	}

	/**
	 * Called from onClosed and does nothing unless the latest show flagged a reload.
	 */
	private void releaseItems() {
		if (this.isReloading && this.items != null && this.items.size() > 0) {
			for (int i = 0; i < this.items.size(); ++i) {
				this.items.get(i).resetImpressions();
			}
		}
	}
}
