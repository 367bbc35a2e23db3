package br.com.seldetra.monteirofm;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, with Robolectric as the host (README's start command; the test command leaves it
 * out): the station service of stubs/ answers as the JVM's HTTP proxy, MainActivity is launched,
 * the main looper runs a few seconds and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp extends BaseTeste {

    @Test
    public void iniciar() throws InterruptedException {
        PlayerActivity player = abrirApp();
        long fim = System.currentTimeMillis() + 3000;
        esperar(() -> System.currentTimeMillis() > fim);

        TabHost abas = main.getTabHost();
        boolean tocando = shadowOf(player.btnPlay.getBackground()).getCreatedFromResId() == R.drawable.btnstop;
        System.out.println("Emissora: " + player.config.NomeEmissora);
        System.out.println("Abas: " + abas.getTabWidget().getChildCount() + ", aberta: " + abas.getCurrentTabTag());
        System.out.println("Tocando agora: " + player.lblTocandoAgora.getText().toString().trim().replaceAll(" {2,}", " | "));
        System.out.println("Botão play: " + (tocando ? "btnstop (tocando)" : "btnplay (parado)"));
    }
}
