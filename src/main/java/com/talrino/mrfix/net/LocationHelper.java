/*
 * Shares one Baidu LocationClient among many listeners, held weakly in a SparseArray keyed by
 * hashCode, each with a locating flag. init must run first; every other call throws
 * IllegalStateException otherwise. requestLocation returns a cached fix if it is at most maxAge ms
 * old; otherwise it starts the client if needed and requests a fix. The internal listener then
 * caches the result, clears each live listener's flag and forwards the fix, drops listeners that
 * were garbage-collected, and stops the client once none remain. destroy resets all state so init
 * can run again.
 */
package com.talrino.mrfix.net;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.lang.ref.WeakReference;

/**
 * 百度定位的封装：可以注册多个监听器，并缓存最近一次的定位结果。
 * 
 */
public class LocationHelper {

	/**
	 * Keyed by listener.hashCode(), so two listeners with equal hash codes overwrite each other.
	 * Weak references let an abandoned listener be collected and then pruned on the next delivery.
	 */
	static SparseArray<WeakReference<BDLocationListener>>	listeners;				// 可以注册多个不同的监听器
	/**
	 * Uses the same keys as listeners; a flag is true from requestLocation until the next location
	 * is delivered.
	 */
	static SparseArray<Boolean>								locatingStates;			// listener对应的定位状态
	/**
	 * Milliseconds from System.currentTimeMillis, and 0 before any fix.
	 */
	static long												lastLocationTime;
	static BDLocation										lastLocation;
	private static LocationClient							client;

	private static BDLocationListener						internalListener;			// 用来驱动监听者们，通知位置变化
	static final String										TAG					= LocationHelper.class.getSimpleName();

	/**
	 * The client is stopped before the fields are nulled, because stopClientIfIdle reads both
	 * listeners and client. After this, checkInitialized fails until init runs again.
	 */
	public static void destroy() {
		checkInitialized();
		System.err.println(TAG + " destroy().");
		if (listeners.size() > 0) {
			System.err.println(TAG + " clear registered listeners.");
			listeners.clear();
			locatingStates.clear();
		}
		stopClientIfIdle();
		client = null;
		internalListener = null;
		listeners = null;
		locatingStates = null;
		lastLocation = null;
		lastLocationTime = 0;
	}

	public static synchronized void init(Context context) {
		if (context == null)
			throw new IllegalArgumentException(TAG + " can NOT be initialized with null context.");

		// A second init only logs a message; the first context and options stay in effect.
		if (listeners != null)
			System.err.println(TAG + " already init.");
		else {
			listeners = new SparseArray<WeakReference<BDLocationListener>>();
			locatingStates = new SparseArray<Boolean>();

			// Uses the application context so the client does not hold an Activity for its
			// lifetime.
			client = new LocationClient(context.getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setLocationMode(LocationMode.Hight_Accuracy);
			option.setOpenGps(true);
			option.setScanSpan(0);
			option.setIsNeedAddress(true);
			option.setProdName(context.getPackageName());
			client.setLocOption(option);

			internalListener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation loc) {
					System.out.println(TAG + " onReceiveLocation() : " + loc.getLocType() + ", " + loc.getAddrStr());
					lastLocation = loc;
					lastLocationTime = System.currentTimeMillis();
					int count = listeners.size();
					WeakReference<BDLocationListener> holder;
					BDLocationListener listener;
					// Iterating backwards lets entries be removed inside the loop without skipping
					// an index.
					for (int i = count - 1; i >= 0; i--) {
						int key = listeners.keyAt(i);
						holder = listeners.get(key);
						listener = holder.get();
						if (listener != null) {
							// Every live listener gets the location and has its flag cleared,
							// whether or not it asked for a fix.
							locatingStates.put(key, false); // 位置刷新了，监听者的状态变成：位置没在刷新
							System.out.println(TAG + " dispatch to listener : " + getClassNameWithoutPackage(listener));
							listener.onReceiveLocation(loc);
						} else {
							System.out.println(TAG + " remove null listener.");
							listeners.remove(key);
							locatingStates.remove(key);
						}
					}
					// Delivery may have pruned the last listener, so the client is stopped if none
					// remain.
					stopClientIfIdle();
				}
			};
			client.registerLocationListener(internalListener);
			System.err.println(TAG + " init().");
		}
	}

	public static void requestLocation(BDLocationListener listener, long maxAge) {
		checkInitialized();
		checkListener(listener);

		System.out.println(TAG + " requestLocation(" + getClassNameWithoutPackage(listener) + ", " + maxAge + ").");
		BDLocation loc = null;
		// Example: maxAge 30000 with a fix 10000 ms old returns the cached fix at once. Before any
		// fix lastLocation is null, so a request is made.
		long elapsed = System.currentTimeMillis() - lastLocationTime;
		if (elapsed <= maxAge && lastLocation != null) {
			loc = lastLocation;
		}

		if (loc != null) {
			System.out.println(TAG + " use cached BDLocation, onReceiveLocation() : " + loc.getAddrStr());
			listener.onReceiveLocation(loc);
		} else {
			// Results reach callers only through registered listeners, so with none registered
			// nothing is requested.
			if (listeners.size() == 0) {
				System.err.println(TAG + " cancel requestLocation() because of no registered BDLocationListener.");
			} else {
				if (!client.isStarted()) {
					System.err.println(TAG + " start LocationClient implicitly.");
					client.start();
				}

				// Marks this caller as locating until the next delivery clears its flag.
				locatingStates.put(listener.hashCode(), true); // 监听者开始定位
				final int code = client.requestLocation();
				switch (code) {
				case 0:
					System.out.println(TAG + " requesting location.");
					break;
				case 1:
					System.out.println(TAG + " has not started LocationClient yet or just started.");
					break;
				case 2:
					System.out.println(TAG + " has no registered BDLocationListener.");
					break;
				case 6:
					System.out.println(TAG + " request location too fast. Interval should larger than 1000ms.");
					break;
				}
			}
		}
	}

	private static String getClassNameWithoutPackage(Object o) {
		Class<? extends Object> klass = o.getClass();
		String className = klass.getName();
		// Strips the package prefix, so a.b.Foo$1 becomes Foo$1.
		String packName = klass.getPackage().getName();
		return className.replace(packName + ".", "");
	}

	public static void registerListener(BDLocationListener listener) {
		checkInitialized();
		checkListener(listener);

		System.out.println(TAG + " registerLocationListener(" + getClassNameWithoutPackage(listener) + ").");
		int hashCode = listener.hashCode();
		// Registering the same listener again replaces its entry and resets its flag to false.
		listeners.put(hashCode, new WeakReference<BDLocationListener>(listener));
		locatingStates.put(hashCode, false);
	}

	public static void unregisterListener(BDLocationListener listener) {
		checkInitialized();
		checkListener(listener);

		System.out.println(TAG + " unRegisterLocationListener(" + getClassNameWithoutPackage(listener) + ").");
		// Removes the listener's entry and flag, then stops the client if it was the last
		// listener.
		client.unRegisterLocationListener(listener);
		int hashCode = listener.hashCode();
		listeners.remove(hashCode);
		locatingStates.remove(hashCode);
		stopClientIfIdle();
	}

	public static boolean isLocating(BDLocationListener listener) {
		checkInitialized();
		checkListener(listener);

		int hashCode = listener.hashCode();
		// Precondition: the listener must be registered or have requested a location, because a
		// missing key returns null here.
		Boolean bool = locatingStates.get(hashCode);
		boolean locating = bool.booleanValue();
		System.out.println(TAG + getClassNameWithoutPackage(listener) + " isLocating " + locating);
		return locating;
	}

	private static void checkListener(BDLocationListener listener) {
		if (listener == null) {
			throw new IllegalStateException(TAG + " can NOT use null LocationListener.");
		}
	}

	private static void checkInitialized() {
		if (listeners == null) {
			throw new IllegalStateException(TAG + " must be init with context before using.");
		}
	}

	/**
	 * 没有注册的监听器时，停止LocationClient
	 */
	static void stopClientIfIdle() {
		// The client keeps running while any listener is registered, even if none is waiting for a
		// fix.
		if (listeners.size() == 0 && client.isStarted()) {
			System.err.println(TAG + " stop LocationClient implicitly.");
			client.stop();
		}
	}
}
