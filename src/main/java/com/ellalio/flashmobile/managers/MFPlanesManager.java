/*
 * Holds a lazily created shared instance and no other state; each constructor call replaces that
 * instance.
 */
package com.ellalio.flashmobile.managers;

public class MFPlanesManager {
    private static MFPlanesManager manager;

    public MFPlanesManager(){
        this.manager = this;
    }

    public static MFPlanesManager getInstance(){
        if (manager == null){
            manager = new MFPlanesManager();
        }
        return manager;
    }
}
