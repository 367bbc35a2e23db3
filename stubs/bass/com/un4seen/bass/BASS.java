/*
 * STAND-IN for the BASS audio library (native, served by no registry), with only what PlayerBass
 * calls. It makes no sound: that is the device's part. The network part is real: a stream is
 * opened through java.net (so through the JVM's proxy setting) and read in the background into a
 * buffer of TAMANHO_BUFFER bytes. Constants keep the library's documented values.
 */
package com.un4seen.bass;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {

    public static final int BASS_FILEPOS_END = 2;
    public static final int BASS_FILEPOS_CONNECTED = 4;
    public static final int BASS_FILEPOS_BUFFER = 5;

    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_META = 4;
    public static final int BASS_SYNC_OGG_CHANGE = 12;

    public static final int BASS_STREAM_AUTOFREE = 0x40000;
    public static final int BASS_STREAM_BLOCK = 0x100000;
    public static final int BASS_STREAM_STATUS = 0x800000;

    public static final int BASS_CONFIG_NET_PREBUF = 15;
    public static final int BASS_CONFIG_NET_PROXY = 17;
    public static final int BASS_CONFIG_NET_PLAYLIST = 21;

    public static final int BASS_ATTRIB_VOL = 2;

    private static final int BASS_OK = 0;
    private static final int BASS_ERROR_FILEOPEN = 2;
    private static final int BASS_ERROR_HANDLE = 5;
    private static final int BASS_ERROR_ILLTYPE = 19;

    private static final int TAMANHO_BUFFER = 65536;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    private static class Stream {
        final InputStream entrada;
        volatile long bufferizado;
        volatile boolean conectado = true;
        volatile boolean tocando;

        Stream(InputStream entrada) {
            this.entrada = entrada;
        }
    }

    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final AtomicInteger proximoHandle = new AtomicInteger(1);
    private static final ThreadLocal<Integer> erro = ThreadLocal.withInitial(() -> BASS_OK);

    private static <T> T resultado(int codigo, T valor) {
        erro.set(codigo);
        return valor;
    }

    /**
     * Ignores device, frequency and flags and opens no output, unlike BASS, which initializes an
     * output device for playback.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        return resultado(BASS_OK, true);
    }

    public static boolean BASS_Free() {
        for (Integer handle : streams.keySet())
            BASS_StreamFree(handle);
        return resultado(BASS_OK, true);
    }

    /** No add-on runs in the stand-in. */
    public static int BASS_PluginLoad(String file, int flags) {
        return resultado(BASS_ERROR_FILEOPEN, 0);
    }

    /**
     * Both setters ignore the option and value, so settings such as prebuffering or the proxy take
     * no effect. In BASS these settings change how streams are fetched.
     */
    public static boolean BASS_SetConfig(int option, int value) {
        return resultado(BASS_OK, true);
    }

    public static boolean BASS_SetConfigPtr(int option, Object value) {
        return resultado(BASS_OK, true);
    }

    public static int BASS_ErrorGetCode() {
        return erro.get();
    }

    /**
     * The offset and all flags except BASS_STREAM_STATUS are ignored. The DOWNLOADPROC is called
     * once with the headers and never with the downloaded data, whereas BASS also passes it each
     * block of the file as it arrives.
     */
    public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
        final Stream stream;
        URLConnection conexao;
        try {
            conexao = new URL(url).openConnection();
            stream = new Stream(conexao.getInputStream());
        } catch (IOException e) {
            return resultado(BASS_ERROR_FILEOPEN, 0);
        }
        int handle = proximoHandle.getAndIncrement();
        streams.put(handle, stream);

        if ((flags & BASS_STREAM_STATUS) != 0 && proc != null) {
            // the status line and the headers, each ended by a NUL, and a NUL after the last
            StringBuilder cabecalhos = new StringBuilder();
            for (int i = 0; conexao.getHeaderField(i) != null; i++) {
                String chave = conexao.getHeaderFieldKey(i);
                cabecalhos.append(chave == null ? "" : chave + ": ").append(conexao.getHeaderField(i)).append('\0');
            }
            cabecalhos.append('\0');
            proc.DOWNLOADPROC(ByteBuffer.wrap(cabecalhos.toString().getBytes(StandardCharsets.ISO_8859_1)), 0, user);
        }

        Thread leitura = new Thread(() -> {
            byte[] bloco = new byte[4096];
            try {
                int lidos;
                while ((lidos = stream.entrada.read(bloco)) != -1)
                    stream.bufferizado = Math.min(TAMANHO_BUFFER, stream.bufferizado + lidos);
            } catch (IOException e) {
                // freed: the stream was closed under the read
            }
            stream.conectado = false;
        });
        leitura.setDaemon(true);
        leitura.start();
        return resultado(BASS_OK, handle);
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream stream = streams.remove(handle);
        if (stream == null)
            return resultado(BASS_ERROR_HANDLE, false);
        stream.tocando = false;
        try {
            stream.entrada.close();
        } catch (IOException e) {
        }
        return resultado(BASS_OK, true);
    }

    public static long BASS_StreamGetFilePosition(int handle, int mode) {
        Stream stream = streams.get(handle);
        if (stream == null)
            return resultado(BASS_ERROR_HANDLE, -1L);
        switch (mode) {
            case BASS_FILEPOS_BUFFER:
                return resultado(BASS_OK, stream.bufferizado);
            case BASS_FILEPOS_END:
                return resultado(BASS_OK, (long) TAMANHO_BUFFER);
            case BASS_FILEPOS_CONNECTED:
                return resultado(BASS_OK, stream.conectado ? 1L : 0L);
            default:
                return resultado(BASS_ERROR_ILLTYPE, -1L);
        }
    }

    /**
     * Only marks the channel as playing, and the restart flag is ignored. In BASS this call starts
     * output.
     */
    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream stream = streams.get(handle);
        if (stream == null)
            return resultado(BASS_ERROR_HANDLE, false);
        stream.tocando = true;
        return resultado(BASS_OK, true);
    }

    public static boolean BASS_ChannelStop(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null)
            return resultado(BASS_ERROR_HANDLE, false);
        stream.tocando = false;
        return resultado(BASS_OK, true);
    }

    /** 1 (playing) while the channel plays, else 0 (stopped); an unknown handle is stopped. */
    public static int BASS_ChannelIsActive(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null)
            return resultado(BASS_ERROR_HANDLE, 0);
        return resultado(BASS_OK, stream.tocando ? 1 : 0);
    }

    /** No tags and no end of playback come without sound: a sync is set but never called. */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        if (!streams.containsKey(handle))
            return resultado(BASS_ERROR_HANDLE, 0);
        return resultado(BASS_OK, proximoHandle.getAndIncrement());
    }

    /**
     * Accepts any attribute and value without applying them, whereas BASS would change, for
     * example, the channel's volume.
     */
    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        if (!streams.containsKey(handle))
            return resultado(BASS_ERROR_HANDLE, false);
        return resultado(BASS_OK, true);
    }
}
