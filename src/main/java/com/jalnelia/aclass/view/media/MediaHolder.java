/*
 * Collects MediaPlayer instances as they are added and releases every one in a single release
 * call, then empties the list, so a second call does nothing until more players are added.
 */
package com.jalnelia.aclass.view.media;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The courseware's audio and video players, released together when the class closes. */
public class MediaHolder {
    private final List<MediaPlayer> players = new ArrayList<>();

    public void add(MediaPlayer player) {
        players.add(player);
    }

    public void release() {
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
    }
}
