package br.com.seldetra.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageLoader {

    private File pastaCache;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        pastaCache = context.getCacheDir();
    }

    /**
     * Baixa a imagem fora da thread principal e a mostra na ImageView; uma falha deixa a view como estava
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = carregarBitmap(url);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Usa o arquivo da pasta de cache; so baixa a imagem quando ela ainda nao esta la
     */
    private Bitmap carregarBitmap(String url) {
        File arquivo = new File(pastaCache, String.valueOf(url.hashCode()));
        try {
            if (!arquivo.exists()) {
                InputStream is = new URL(url).openStream();
                OutputStream os = new FileOutputStream(arquivo);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
            }
            InputStream imagem = new FileInputStream(arquivo);
            Bitmap bitmap = BitmapFactory.decodeStream(imagem);
            imagem.close();
            if (bitmap == null)
                arquivo.delete();
            return bitmap;
        } catch (Exception e) {
            // uma copia interrompida nao fica na pasta de cache
            arquivo.delete();
            return null;
        }
    }
}
