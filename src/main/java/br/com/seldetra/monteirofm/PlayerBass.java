package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.os.Handler;

import com.un4seen.bass.BASS;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class PlayerBass {
    private Activity activity;

    private int req; // request number/counter
    private int chan; // stream handle
    private Handler handler = new Handler();
    private Object lock = new Object();

    public boolean blnTocando;

    public PlayerBass (final Activity activity) {
        this.activity = activity;

        blnTocando = false;

        if (!BASS.BASS_Init(-1, 44100, 0)) {
            Error("Não foi possível carregar o player");
            return;
        }

        String nativeLibraryDir = this.activity.getApplicationContext().getApplicationInfo().nativeLibraryDir;

        BASS.BASS_PluginLoad(nativeLibraryDir + "/libbass_aac.so", 0);
        BASS.BASS_PluginLoad(nativeLibraryDir + "/libbass_ape.so", 0);
        BASS.BASS_PluginLoad(nativeLibraryDir + "/libbass_mpc.so", 0);
        BASS.BASS_PluginLoad(nativeLibraryDir + "/libbass_ssl.so", 0);
        BASS.BASS_PluginLoad(nativeLibraryDir + "/libbass_tta.so", 0);

        // configuracoes de rede do BASS
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1);
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0);

        timer = new Runnable() { // timer to check the download buffer level
            public void run() {
                int buffered = (int) BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER);
                if (buffered < 0) // an error occured
                    return;
                int progress = buffered * 100 / (int) BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_END);
                if (progress > 75
                        || BASS.BASS_StreamGetFilePosition(chan,
                        BASS.BASS_FILEPOS_CONNECTED) == 0) {
                    // finished prebuffering, start the stream!
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_META, 0,
                            MetaSync, 0); // Shoutcast meta data
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_OGG_CHANGE, 0,
                            MetaSync, 0); // Icecast/OGG tags
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0,
                            EndSync, 0); // Set sync for end of stream
                    BASS.BASS_ChannelPlay(chan, false);
                } else {
                    handler.postDelayed(this, 50);
                }
            }
        };
    }

    private void Error(String es) {
        String s = String.format("%s\n(error code: %d)", es,
                BASS.BASS_ErrorGetCode());
        activity.runOnUiThread(new RunnableParam(s) {
            public void run() {
            }
        });
    }

    BASS.SYNCPROC MetaSync = new BASS.SYNCPROC() {
        public void SYNCPROC(final int handle, final int channel,
                             int data, final Object user) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    };

    BASS.SYNCPROC EndSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    };

    BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC() {
        public void DOWNLOADPROC(ByteBuffer buffer, int length, Object user) {
            if (((Integer) user).intValue() != req)
                return; // make sure this is still the current stream (user =
            // req nb)

            if (buffer != null && length == 0) {
                // got HTTP/ICY tags
                String s;
                try {
                    final CharsetDecoder decoder = Charset.forName(
                                    "ISO-8859-1").newDecoder();

                    ByteBuffer copy = ByteBuffer.allocate(buffer.limit());
                    copy.put(buffer);
                    ((Buffer) copy).position(0);

                    s = decoder.decode(copy).toString();

                    s.split("\u0000");
                } catch (Exception ex) {
                }
            }
        }
    };

    public void Play(String url){
        blnTocando = true;
        BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_PROXY, null);
        new Thread(new OpenURL(url)).start();
    }

    public void Stop(){
        blnTocando = false;
        synchronized (lock) {
            req++; // descarta a abertura de URL ainda pendente
        }
        BASS.BASS_ChannelStop(chan);
        BASS.BASS_StreamFree(chan); // free old stream
    }

    private class OpenURL implements Runnable {
        String url;

        public OpenURL(String url) {
            this.url = url;
        }

        public void run() {
            int r;
            synchronized (lock) { // make sure only 1 thread at a time can do
                // the following
                r = ++req; // increment the request counter for this request
            }
            BASS.BASS_StreamFree(chan); // free old stream

            activity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });

            int c = BASS.BASS_StreamCreateURL(url, 0, BASS.BASS_STREAM_BLOCK
                    | BASS.BASS_STREAM_STATUS | BASS.BASS_STREAM_AUTOFREE,
                    StatusProc, r);
            // open URL
            synchronized (lock) {
                if (r != req) { // there is a newer request, discard this stream
                    if (c != 0)
                        BASS.BASS_StreamFree(c);
                    return;
                }
                chan = c; // this is now the current stream
            }
            if (chan != 0)
                handler.postDelayed(timer, 50);
        }
    }

    private Runnable timer;

    class RunnableParam implements Runnable {
        Object param;

        RunnableParam(Object p) {
            param = p;
        }

        public void run() {
        }
    }

    public void alterarVolume(float value){
        BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, value);
    }

    public void bassDestroy() {
        BASS.BASS_Free();
    }

    public boolean isPlayerAtivo(){
        return BASS.BASS_ChannelIsActive(chan) > 0 ? true : false;
    }
}
