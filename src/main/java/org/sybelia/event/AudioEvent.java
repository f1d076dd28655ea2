/*
 * Mutable EventBus message that controls playback. MainActivity.onAudioEvent acts on action
 * "PLAY", "PAUSE" or "STOP", using an optional local path or remote URL and a loop flag.
 */
package org.sybelia.event;

public class AudioEvent {
    public String url;
    public String path;
    public String action;
    public boolean loop;

    public AudioEvent() {
    }

    public AudioEvent(String action) {
        this.action = action;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

}
