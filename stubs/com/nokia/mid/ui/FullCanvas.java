/*
 * Stand-in for the phone's Nokia UI API class, which no package registry serves: a Canvas
 * shown full screen, with only what GameCanvas uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
