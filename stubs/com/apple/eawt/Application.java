/*
 * Stand-in for the Mac's com.apple.eawt.Application (the Mac application menu),
 * so that MultiMaker builds and runs off the Mac. It only keeps what it is given.
 */
package com.apple.eawt;

import java.util.Vector;

public class Application {
    private static final Application application = new Application();

    private boolean bPreferencesMenuEnabled = true;
    private final Vector vListeners = new Vector();

    public static Application getApplication() {
        return application;
    }

    public void setEnabledPreferencesMenu(boolean bEnabled) {
        bPreferencesMenuEnabled = bEnabled;
    }

    public void addApplicationListener(ApplicationListener listener) {
        vListeners.addElement(listener);
    }
}
