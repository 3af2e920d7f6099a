// Stand-in for the audio content SDK's play list control (absent outside code): the play modes.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        PLAY_MODEL_LIST, PLAY_MODEL_SINGLE_LOOP, PLAY_MODEL_RANDOM, PLAY_MODEL_LIST_LOOP;

        /** The mode with this ordinal; PLAY_MODEL_LIST for any other value. */
        public static PlayMode getIndex(int index) {
            PlayMode[] all = values();
            return index >= 0 && index < all.length ? all[index] : PLAY_MODEL_LIST;
        }
    }
}
