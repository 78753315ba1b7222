/*
 * Stand-in for the SlidingMenu library, which no registry serves: the app only declares a field
 * of this type and never creates or uses one, so the type is empty.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public class SlidingMenu {
}
