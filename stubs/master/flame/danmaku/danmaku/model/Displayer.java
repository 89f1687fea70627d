/*
 * Stand-in for DanmakuFlameMaster's displayer: the screen density items are drawn for.
 */
package master.flame.danmaku.danmaku.model;

public class Displayer {
    private final float density;

    public Displayer(float density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }
}
