/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser: parse() gives the items to start with;
 * getDisplayer() the displayer (screen density) the view set at prepare.
 */
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.Displayer;
import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    private Displayer displayer = new Displayer(Resources.getSystem().getDisplayMetrics().density);
    private IDanmakus parsed;

    protected abstract IDanmakus parse();

    public Displayer getDisplayer() {
        return displayer;
    }

    public void setDisplayer(Displayer d) {
        displayer = d;
    }

    public IDanmakus getDanmakus() {
        if (parsed == null) {
            parsed = parse();
        }
        return parsed;
    }
}
