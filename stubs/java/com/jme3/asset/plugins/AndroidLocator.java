// Stand-in for jme3-android's AndroidLocator, which no registry here serves: finds jME assets in the app's assets/ folder
// through the Android AssetManager of the running application.
package com.jme3.asset.plugins;

import android.app.ActivityThread;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetLocator;
import com.jme3.asset.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AndroidLocator implements AssetLocator {
    /** Every caller registers it with the root "": asset names are paths under assets/. */
    @Override
    public void setRootPath(String rootPath) {
    }

    @Override
    public AssetInfo locate(AssetManager manager, AssetKey key) {
        final String path = key.getName();
        final android.content.res.AssetManager assets = ActivityThread.currentApplication().getAssets();
        try {
            assets.open(path).close();
        } catch (IOException e) {
            return null;
        }
        return new AssetInfo(manager, key) {
            @Override
            public InputStream openStream() {
                try {
                    return assets.open(path);
                } catch (IOException e) {
                    throw new com.jme3.asset.AssetLoadException("Cannot open " + path, e);
                }
            }
        };
    }
}
