package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import servico.ServicoEmissora;

/**
 * Starts the station service of stubs/ as the JVM's HTTP proxy for each test, puts the player's
 * static state of the test before aside, and closes the app after each test.
 */
public abstract class BaseTeste {

    protected ServicoEmissora servico;
    protected ActivityController<MainActivity> controle;
    protected MainActivity main;

    @Before
    public void iniciarServico() throws Exception {
        servico = new ServicoEmissora();
        servico.iniciar();
        for (String nome : new String[] {"playerBass", "playerWowzaStatic", "audioManager"})
            campo(Player.class, nome).set(null, null);
        campo(Player.class, "blnTocando").set(null, false);
    }

    @After
    public void pararServico() throws Exception {
        if (main != null && !main.isDestroyed())
            controle.pause().stop().destroy();
        servico.parar();
    }

    /** Launches the app as the host does and lets the player tab load. */
    protected PlayerActivity abrirApp() {
        controle = Robolectric.buildActivity(MainActivity.class).setup();
        main = controle.get();
        return (PlayerActivity) main.getLocalActivityManager().getActivity("Player");
    }

    /** Opens tab i and gives its activity. */
    protected Activity abrirAba(int i) {
        main.getTabHost().setCurrentTab(i);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The message of the latest dialog. */
    protected static String mensagem() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Clicks the send button while the service holds its answer at caminho: the screen must not
     * wait for it, so no dialog and nothing received yet. Then lets the answer go and waits for
     * the dialog.
     */
    protected void enviarSemEsperar(String caminho, View botao, List<?> recebidos) throws InterruptedException {
        servico.segurar(caminho);
        botao.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(recebidos.isEmpty());

        servico.soltar();
        assertTrue(esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    protected static boolean esperar(BooleanSupplier condicao) throws InterruptedException {
        return esperar(condicao, 10000);
    }

    protected static boolean esperar(BooleanSupplier condicao, long milissegundos) throws InterruptedException {
        long fim = System.currentTimeMillis() + milissegundos;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim)
                return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    private static Field campo(Class<?> classe, String nome) throws NoSuchFieldException {
        Field f = classe.getDeclaredField(nome);
        f.setAccessible(true);
        return f;
    }
}
