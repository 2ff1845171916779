/*
 * Keeps a process-wide map from integer ad type to adapter class. The first getInstance call
 * creates the registry and calls load on each adapter class with it. Afterwards, callers look up
 * an adapter class by ad type with adapterClassForAdType.
 */
package com.selrorio.adwall;

import com.selrorio.adwall.adapters.AderAdapter;
import com.selrorio.adwall.adapters.AdwoAdapter;
import com.selrorio.adwall.adapters.BaiduAdapter;
import com.selrorio.adwall.adapters.CoolAdAdapter;
import com.selrorio.adwall.adapters.DianJinAdapter;
import com.selrorio.adwall.adapters.DomobAdapter;
import com.selrorio.adwall.adapters.LiMeiAdapter;
import com.selrorio.adwall.adapters.MiidiAdapter;
import com.selrorio.adwall.adapters.QuMiAdapter;
import com.selrorio.adwall.adapters.TapjoyAdapter;
import com.selrorio.adwall.adapters.WapsAdapter;
import com.selrorio.adwall.adapters.WeiYunAdapter;
import com.selrorio.adwall.adapters.WinadAdapter;
import com.selrorio.adwall.adapters.YiJiFenAdapter;
import com.selrorio.adwall.adapters.YouMiAdapter;
import com.selrorio.adwall.adapters.ZhiDianAdapter;

import java.util.HashMap;

public class AdViewAdRegistry {
    
    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static AdViewAdRegistry sInstance = null;
    
    /**
     * Raw map keyed by boxed ad type; its values are adapter classes.
     */
    private HashMap mAdapterClasses;
    
    private AdViewAdRegistry() {
        mAdapterClasses = new HashMap();
    }
    
    /**
     * Only the first call runs the loads; later calls return the same instance. The instance is
     * stored before loading so that each load receives it.
     */
    public static AdViewAdRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new AdViewAdRegistry();
            // Each load sits in its own try that swallows any Error, such as a class-loading
            // failure. One failing adapter therefore neither stops the rest nor keeps the registry
            // from being returned.
            try {
                DianJinAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                LiMeiAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                MiidiAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                WapsAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                WeiYunAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                WinadAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                YiJiFenAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                YouMiAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                ZhiDianAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                BaiduAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                AderAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                TapjoyAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                CoolAdAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                QuMiAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                AdwoAdapter.load(sInstance);
            } catch (Error e) {
            }
            try {
                DomobAdapter.load(sInstance);
            } catch (Error e) {
            }
        }
        return sInstance;
    }
    
    /**
     * Returns null for an ad type that no adapter registered. Integer keys compare by value, so a
     * fresh box finds the stored entry.
     */
    public Class adapterClassForAdType(final int adType) {
        return (Class)mAdapterClasses.get(new Integer(adType));
    }
    
    /**
     * A second registration for the same ad type replaces the first, so the load that runs later
     * wins.
     */
    public void registerClass(final int adType, final Class adapterClass) {
        mAdapterClasses.put(new Integer(adType), adapterClass);
    }
}
