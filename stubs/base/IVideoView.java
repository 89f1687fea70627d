/*
 * Stand-in for the player core's base.IVideoView: what a time keeper reads of a video view.
 */
package base;

public interface IVideoView {
    long getCurrentPosition();
}
