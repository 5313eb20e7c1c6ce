/*
 * Stand-in for the Mac's com.apple.eawt.ApplicationListener: what the Mac application menu
 * calls for About, Preferences and Quit.
 */
package com.apple.eawt;

/**
 * Unlike the Mac interface, this stub has no open, print or reopen handlers.
 */
public interface ApplicationListener {
    void handleAbout(ApplicationEvent e);

    void handlePreferences(ApplicationEvent e);

    void handleQuit(ApplicationEvent e);
}
