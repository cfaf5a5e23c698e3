// Stand-in for Nokia's com.nokia.mid.ui.FullCanvas: a Canvas drawn on the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
