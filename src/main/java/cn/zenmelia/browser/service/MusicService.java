/*
 * Keeps one lazily created MediaPlayer, the playlist the client sets and the current index. Every
 * track change goes through play, which resets the player and prepares the source asynchronously;
 * onPrepared starts it unless a pause came in while it loaded, and onCompletion moves on with
 * wrap-around.
 */
package cn.zenmelia.browser.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 音乐播放服务: plays the play_url of each track in the home music list with a MediaPlayer.
 * HomeFragment binds to it and drives it through the LocalBinder.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private ArrayList<HashMap<String, String>> playlist;
    /** Index of the current track; -1 until the first one is played. */
    private int current = -1;
    /** The current track is ready to start; a pause while it loads keeps it from starting. */
    private boolean prepared, paused;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setPlaylist(ArrayList<HashMap<String, String>> list) {
        playlist = list;
    }

    public void pause() {
        // paused is set even when nothing is prepared, so a loading track will not start; the
        // prepared check also keeps a null player from being touched.
        paused = true;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Continues the paused track, or starts the first one when nothing has played yet.
     */
    public void resume() {
        if (current < 0) {
            play(0);
        } else {
            // While the track is still preparing, clearing paused is enough, as onPrepared then
            // starts it.
            paused = false;
            if (prepared) player.start();
        }
    }

    public void playPrevious() {
        if (playlist == null || playlist.size() == 0) return;
        // Wraps backwards: with 5 tracks, current 0 or -1 gives 4, and current 3 gives 2.
        play(current <= 0 ? playlist.size() - 1 : current - 1);
    }

    public void playNext() {
        if (playlist == null || playlist.size() == 0) return;
        // Wraps forwards: with 5 tracks, current 4 gives 0 and the initial -1 gives 0.
        play((current + 1) % playlist.size());
    }

    private void play(int index) {
        if (playlist == null || playlist.size() == 0) return;
        current = index;
        prepared = false;
        paused = false;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
        }
        // reset returns the player to its idle state, which setDataSource requires, and drops any
        // track playing or preparing.
        player.reset();
        try {
            player.setDataSource(playlist.get(index).get("play_url"));
            // prepareAsync returns at once; after an IOException the index has still moved but
            // prepared stays false, so nothing plays until another track is chosen.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (!paused) mp.start();
    }

    /** A finished track moves on to the next one. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            // Clearing the field lets a later play build a fresh player.
            player = null;
        }
        super.onDestroy();
    }
}
