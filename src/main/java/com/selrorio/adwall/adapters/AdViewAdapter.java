/*
 * Picks and drives an ad-network adapter for an offer. The static handle and handlePoints look up
 * the adapter class registered for ration.type and build it through its no-argument constructor.
 * They then give it the offer and ration, initialise it, and call handle followed by showWall or
 * getPoints. The built adapter goes into a static field that onClickAd, onResume and recyle share,
 * so those act on whatever the most recent handle or handlePoints call produced. Subclasses supply
 * the network-specific steps, and scoreRate scales the points they credit.
 */
package com.selrorio.adwall.adapters;

import com.selrorio.adwall.AdViewAdRegistry;
import com.selrorio.adwall.AdViewOffer;
import com.selrorio.adwall.util.AdWallUtil;
import com.selrorio.adwall.obj.Ration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class AdViewAdapter {
	/**
	 * Replaced on every handle or handlePoints call, and set to null when the lookup for that call
	 * fails.
	 */
	static AdViewAdapter adapter;
	/**
	 * Weak, so the adapter does not keep the offer alive; readers must check get() for null.
	 */
	protected WeakReference adViewLayoutReference;
	protected Ration ration;

	public AdViewAdapter() {
	}

	public AdViewAdapter(AdViewOffer offer, Ration ration) {
		adViewLayoutReference = new WeakReference(offer);
		this.ration=ration;
	}

	/**
	 * A ration type with no registered class goes to unknownAdNetwork, which logs it and yields
	 * null.
	 */
	private static AdViewAdapter getAdapter(AdViewOffer offer, Ration ration) {
		Class adapterClass;
		AdViewAdapter adapter;

		AdViewAdRegistry registry = AdViewAdRegistry.getInstance();
		adapterClass = registry.adapterClassForAdType(ration.type);

		if (adapterClass != null) {
			adapter = getNetworkAdapter(adapterClass, offer, ration);
		} else {
			adapter = unknownAdNetwork(offer, ration);
		}

		return adapter;
	}

	private static AdViewAdapter getNetworkAdapter(Class adapterClass,
			AdViewOffer offer, Ration ration) {
		AdViewAdapter adapter = null;
		// A reflective failure from getConstructor or newInstance leaves adapter null, so handle
		// reports an invalid adapter.
		try {
			// Needs a public no-argument constructor, which is why each subclass declares one.
			Constructor constructor = adapterClass.getConstructor();
			adapter = (AdViewAdapter) constructor.newInstance();
			// Adapters built this way start with no offer reference or ration, so these are filled
			// before initAdapter runs.
			adapter.setParamters(offer, ration);
			adapter.initAdapter(offer, ration);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}

		return adapter;
	}

	private static AdViewAdapter unknownAdNetwork(AdViewOffer offer,
			Ration ration) {
		AdWallUtil.error(
				"Unsupported ration type: " + ration.type, null);
		return null;
	}

	public abstract void initAdapter(AdViewOffer offer, Ration ration);

	public static void handle(AdViewOffer offer, Ration ration) {
		adapter = getAdapter(offer, ration);
		if (adapter != null) {
			AdWallUtil.debug("Valid adapter, calling handle()");
			// handle configures the network first, so showWall or getPoints can rely on its
			// settings.
			adapter.handle();
			adapter.showWall();
		} else {
			AdWallUtil.debug("inValid adapter");
		}
	}
	public static void handlePoints(AdViewOffer offer, Ration ration) {
		adapter = getAdapter(offer, ration);
		if (adapter != null) {
			AdWallUtil.debug("Valid adapter, calling handle()");
			adapter.handle();
			adapter.getPoints();
		} else {
			AdWallUtil.debug("inValid adapter");
		}
	}
	public abstract void handle();

	public  abstract void showWall();

	public abstract void getPoints();
	
	public  abstract void clear();

	public  abstract void onresume();

	/**
	 * Fails when no adapter has been built yet or when the last lookup returned null.
	 */
	public static void onClickAd() throws Exception{
		if(adapter != null){
			adapter.click();
		}else{
			throw new Exception("On Click failed");
		}
		
	}

	public static void onResume() {
		if(adapter != null){
			System.out.println("DianJinPlatform.onResume()");
			adapter.onresume();
		}
	}

	public static void recyle() {
		if(adapter != null){
			System.out.println("DianJinPlatform.adapter()");
			adapter.clear();
		}
	}

	public void click() {
		AdWallUtil.debug("adapter,click");
	}
	
	public void setParamters(AdViewOffer offer, Ration ration) {
		adViewLayoutReference = new WeakReference(offer);
		this.ration=ration;
	}
	/**
	 * 积分比率.
	 * 对所有通道上报的积分进行调整.
	 * >1时扩大配置比率的上报积分
	 * =1时使用原始配置比率的上报积分
	 * <1时缩小配置比率的上报积分
	 */
	protected float scoreRate(){
		// A scale of 1 leaves points unchanged: 30 reported points are credited as 30.0, while a
		// subclass returning 2 would credit 60.0.
		return 1;
	}
}
