/*
 * Process-wide registry of NACEngine objects, one per parameter entry, looked up by type id. The
 * first getInstance call builds the engines from a fresh NACEngineParameter and puts each in
 * domain mode. Callers then read an engine's NACResult with getResult, feed connection outcomes
 * back with reportResult, and override the mode with updateSettings. An unknown type id makes
 * getResult return null, and the other calls do nothing.
 */
package com.tencent.qvrplay.component.nac;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class NACManager {
    protected static NACManager instance = null;
    protected NACEngineParameter parameters;
    protected ArrayList<WeakReference<INACListener>> listeners = new ArrayList();
    protected ReferenceQueue<INACListener> refQueue = new ReferenceQueue();

    protected ArrayList<NACEngine> engines;

    private NACManager() {
        this.engines = new ArrayList();
        initEngines();
        Iterator i = this.engines.iterator();
        while (i.hasNext()) {
            ((NACEngine) i.next()).setMode(NACEngine.NACEMode.NACMODE_DOMAIN);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one manager.
     */
    public static synchronized NACManager getInstance() {
        if (instance == null) {
            instance = new NACManager();
        }
        return instance;
    }

    private void initEngines() {
        this.parameters = new NACEngineParameter();
        for (Map.Entry entry : this.parameters.parameters.entrySet()) {
            this.engines.add(new NACEngine((NACEngineParameter.Parameter) entry.getValue()));
        }
    }

    public NACResult getResult(int typeId) {
        NACResult result = null;
        NACEngine engine = findEngine(typeId);
        if (engine != null) {
            result = engine.getResult();
        }
        return result;
    }

    public void reportResult(int typeId, boolean success, long resultTime) {
        NACEngine engine = findEngine(typeId);
        if (engine != null) {
            engine.onConnectionResult(success, resultTime);
        }
    }

    /**
     * Compares typeId with each engine's getTypeId(). The first match wins.
     */
    protected NACEngine findEngine(int typeId) {
        Iterator i = this.engines.iterator();
        while (i.hasNext()) {
            NACEngine engine = (NACEngine) i.next();
            if (engine.getTypeId() == typeId) {
                return engine;
            }
        }
        return null;
    }

    /** Turns NAC for one engine on in the given mode (an NACEMode ordinal), or back to the domain. */
    public void updateSettings(int typeId, boolean on, long mode) {
        NACEngine engine = findEngine(typeId);
        if (engine != null) {
            NACEngine.NACEMode[] modes = NACEngine.NACEMode.values();
            // Example: mode 1 with on true selects NACMODE_IPLIST; mode 3, a negative mode or on
            // false all select NACMODE_DOMAIN.
            engine.setMode(on && mode >= 0 && mode < modes.length ? modes[(int) mode] : NACEngine.NACEMode.NACMODE_DOMAIN);
        }
    }

    public void rebuildEngines() {
        // Only the engine with type id 1 is removed; if none exists, remove(null) changes nothing.
        // initEngines then appends engines for every entry of a new parameter set, each starting
        // in domain mode from its constructor.
        this.engines.remove(findEngine(1));
        initEngines();
    }
}
