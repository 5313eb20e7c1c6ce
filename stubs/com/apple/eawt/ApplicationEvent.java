/*
 * Stand-in for the Mac's com.apple.eawt.ApplicationEvent: the event the Mac application menu
 * hands to an ApplicationListener.
 */
package com.apple.eawt;

public class ApplicationEvent {
}
