// Stand-in for JCVideoPlayer's old JCMediaManager (the served versions have another API): the one MediaPlayer all JCVideoPlayer views share.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

public class JCMediaManager {
    private static JCMediaManager instance;
    public MediaPlayer mediaPlayer;

    private JCMediaManager() {
        mediaPlayer = new MediaPlayer();
    }

    public static synchronized JCMediaManager intance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }
}
