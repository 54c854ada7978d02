/*
 * Keeps a map from caller-chosen ids to SoundPool sample ids. putSound loads a raw resource under
 * an id, and playSound looks the id up and plays it at full volume and normal rate.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 播放短提示音：putSound登记raw资源，playSound按登记的编号播放
 */
public class SoundUtils {
    private final Context context;
    private final SoundPool soundPool;
    private final SparseIntArray sounds = new SparseIntArray();

    public SoundUtils(Context context, int maxStreams) {
        this.context = context;
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public void putSound(int id, int rawId) {
        // SoundPool loads asynchronously, so a play right after putSound can be silent.
        // Registering the same id again replaces the earlier entry.
        sounds.put(id, soundPool.load(context, rawId, 1));
    }

    /**
     * @param loop 重复次数，0为播放一次，-1为一直循环
     */
    public void playSound(int id, int loop) {
        // Ids that were never registered read as -1 and are ignored.
        int soundId = sounds.get(id, -1);
        if (soundId != -1) {
            soundPool.play(soundId, 1, 1, 1, loop, 1);
        }
    }
}
