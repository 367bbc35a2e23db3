/*
 * Exercises the player tab for station 104 against the stub service. It covers the audience call,
 * an HTTP stream through the Bass player, an RTSP stream through MediaPlayer, stopping during a
 * connect, volume, the now-playing text, the banner, the retry of a stream that never opens,
 * sharing and the about screen. Most tests edit servico.dados or a station row before abrirApp so
 * that the app reads the changed data. BaseTeste resets the player's static state before each
 * test.
 */
package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends BaseTeste {

    private static int fundo(PlayerActivity player) {
        // The background's resource id tells which icon the button shows: btnstop while playing
        // and btnplay when stopped.
        return shadowOf(player.btnPlay.getBackground()).getCreatedFromResId();
    }

    private static Intent proximaAtividade() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent compartilhar(PlayerActivity player, int item) {
        player.btnCompartilhar.performClick();
        // Item indexes follow the menu order asserted below: 0 Twitter, 1 Facebook, 2 E-mail, 3
        // WhatsApp.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return proximaAtividade();
    }

    private JSONObject noAr() throws Exception {
        // This is the first now-playing row of station 104; editing it before abrirApp changes
        // what the label and the share text use.
        return servico.dados.getJSONObject("noar").getJSONArray("104").getJSONObject(0);
    }

    @Test
    public void abrirOPlayerContaUmaAudienciaSemEsperarPelaResposta() throws Exception {
        servico.segurar("/Set/Audiencia.aspx");
        PlayerActivity player = abrirApp();
        // The label is already filled while the audience reply is held, so opening the player does
        // not wait for that call.
        assertTrue(player.lblTocandoAgora.getText().toString().contains("No ar: "));
        assertTrue(servico.audiencia.isEmpty());

        servico.soltar();
        assertTrue(esperar(() -> Integer.valueOf(1).equals(servico.audiencia.get("104"))));
    }

    @Test
    public void streamHttpTocaPeloBassEOBotaoParaEToca() throws Exception {
        PlayerActivity player = abrirApp();
        // The stream opens off the main thread, so the test waits for the player to become active;
        // the request log keeps both path and query.
        assertTrue(esperar(Player::isPlayerAtivo));
        assertTrue(Player.isTocando());
        assertTrue(servico.requisicoes.contains("/Streaming.aspx?cod=104"));
        assertEquals(R.drawable.btnstop, fundo(player));

        // A stop takes effect at once, while playing again becomes active only after the new
        // connection, hence the wait.
        player.btnPlay.performClick();
        assertEquals(R.drawable.btnplay, fundo(player));
        assertFalse(Player.isTocando());
        assertFalse(Player.isPlayerAtivo());

        player.btnPlay.performClick();
        assertEquals(R.drawable.btnstop, fundo(player));
        assertTrue(esperar(Player::isPlayerAtivo));
    }

    @Test
    public void pararEnquantoOStreamConectaNaoTocaDepois() throws Exception {
        servico.segurar("/Streaming.aspx");
        PlayerActivity player = abrirApp();
        assertTrue(esperar(() -> servico.requisicoes.contains("/Streaming.aspx?cod=104")));
        player.btnPlay.performClick();

        servico.soltar();
        // For two seconds after the late reply, the player must never become active, so the answer
        // to a stopped attempt is not played.
        assertFalse(esperar(Player::isPlayerAtivo, 2000));
        assertFalse(Player.isTocando());
    }

    @Test
    public void streamRtspTocaPeloMediaPlayerDepoisDoPrepared() throws Exception {
        Uri rtsp = Uri.parse("rtsp://stream.emissoras.example/104");
        servico.radio("104").put("streaming", rtsp.toString());
        // Registering a 60000 ms duration and a 500 ms preparation delay for this URI lets
        // Robolectric's MediaPlayer shadow prepare the stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), rtsp),
                new ShadowMediaPlayer.MediaInfo(60000, 500));

        PlayerActivity player = abrirApp();
        assertTrue(Player.isPlayerWowza());
        // While the stream prepares, the progress bar is shown and the play button is hidden;
        // after preparation they swap and playback starts.
        assertEquals(View.VISIBLE, player.barCarregando.getVisibility());
        assertEquals(View.INVISIBLE, player.btnPlay.getVisibility());

        assertTrue(esperar(() -> player.btnPlay.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, player.barCarregando.getVisibility());
        assertTrue(player.playerWowza.isPlaying());
        assertEquals(R.drawable.btnstop, fundo(player));
    }

    @Test
    public void volumeAndaUmPassoEParaEm15EEm0() {
        PlayerActivity player = abrirApp();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int inicial = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Each press moves the music volume one step. After the seek bar is set to 15, a plus
        // press still gives 15, and from 1 two minus presses give 0 and then 0 again.
        player.btnVolumeMais.performClick();
        assertEquals(inicial + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.sdbVolume.setProgress(15);
        player.btnVolumeMais.performClick();
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        player.sdbVolume.setProgress(1);
        player.btnVolumeMenos.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.btnVolumeMenos.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tocandoAgoraMostraMusicaProximaESlogan() {
        PlayerActivity player = abrirApp();
        String texto = player.lblTocandoAgora.getText().toString();
        // Runs of spaces separate the now-playing song, the next song and the slogan; the label
        // must be selected for its marquee to scroll.
        assertTrue(texto, texto.matches(" +No ar: Artista Exemplo - Canção #1 +Próxima: Outro Artista - Segunda Canção +A rádio que toca você"));
        assertTrue(player.lblTocandoAgora.isSelected());
    }

    @Test
    public void tocandoAgoraFicaEmBrancoSemLinhaOuComChaveFaltando() throws Exception {
        noAr().remove("slogan");
        PlayerActivity player = abrirApp();
        // One missing key blanks the whole label to a single space instead of showing the rest.
        assertEquals(" ", player.lblTocandoAgora.getText().toString());

        noAr().put("slogan", "A rádio que toca você");
        servico.dados.getJSONObject("noar").remove("104");
        // Pausing and resuming reloads the now-playing data, and with no row for 104 the label is
        // again a single space.
        controle.pause().resume();
        assertEquals(" ", player.lblTocandoAgora.getText().toString());
    }

    @Test
    public void bannerMostraAImagemAbreOLinkEFecha() throws Exception {
        PlayerActivity player = abrirApp();
        assertEquals(View.VISIBLE, player.layoutPublicidade.getVisibility());
        ImageView imagem = player.findViewById(R.id.player_imgPublicidade);
        // The banner image is downloaded on another thread and posted back, so the test waits for
        // the drawable; the stub image is 320 by 50.
        assertTrue(esperar(() -> imagem.getDrawable() != null));
        Bitmap bitmap = ((BitmapDrawable) imagem.getDrawable()).getBitmap();
        assertEquals(320, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());

        imagem.setImageDrawable(null);
        controle.pause().resume();
        assertTrue(esperar(() -> imagem.getDrawable() != null));
        // Resuming shows the banner again after only one download of the image, so the second
        // display comes from the cached file.
        assertEquals(1, Collections.frequency(servico.requisicoes, "/Publicidade/banner.png"));

        imagem.performClick();
        Intent aberto = proximaAtividade();
        assertEquals(Intent.ACTION_VIEW, aberto.getAction());
        assertEquals("http://app.emissoras.example/Redirect.aspx?url=http://www.anunciante.example/&cod=7&so=A&local=",
                aberto.getDataString());

        player.btnFecharPublicidade.performClick();
        assertEquals(View.INVISIBLE, player.layoutPublicidade.getVisibility());
    }

    @Test
    public void bannerDesligadoFicaEscondido() throws Exception {
        servico.radio("104").put("publicidade", "N");
        PlayerActivity player = abrirApp();
        assertEquals(View.INVISIBLE, player.layoutPublicidade.getVisibility());
        // With publicidade set to "N", the banner stays hidden and no banner data is requested.
        assertFalse(servico.requisicoes.stream().anyMatch(r -> r.startsWith("/Get/Publicidade.aspx")));
    }

    @Test
    public void streamQueNaoAbreERecomecadoPelaVerificacao() throws Exception {
        // This is a stream code the stub does not serve, so the connection never becomes active.
        servico.radio("104").put("streaming", "http://stream.emissoras.example/Streaming.aspx?cod=999");
        abrirApp();
        controle.pause().resume().pause().resume();
        assertTrue(Player.isTocando());
        assertFalse(Player.isPlayerAtivo());
        // Each opening logs one request, so two openings mean the check retried at least once.
        assertTrue(esperar(() -> aberturas(999) >= 2));
        assertTrue(Player.isTocando());
        // one check for all the resumes
        assertFalse(esperar(() -> aberturas(999) > 2, 1000));

        // none once the app is closed
        controle.pause().stop().destroy();
        assertFalse(esperar(() -> aberturas(999) > 2, 6000));
    }

    private int aberturas(int cod) {
        return Collections.frequency(servico.requisicoes, "/Streaming.aspx?cod=" + cod);
    }

    @Test
    public void compartilharPorTwitterFacebookEmailEWhatsapp() throws Exception {
        String musica = "Artista Exemplo - Canção #1 (ao vivo no estúdio, versão estendida com orquestra e coral convidado)";
        // A long title pushes the tweet past 140 characters, so the expected text is cut at that
        // length.
        noAr().put("noar", musica);
        PlayerActivity player = abrirApp();

        player.btnCompartilhar.performClick();
        assertArrayEquals(new CharSequence[] {"Twitter", "Facebook", "E-mail", "WhatsApp"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

        Uri tweet = compartilhar(player, 0).getData();
        assertEquals("https://twitter.com/intent/tweet", tweet.buildUpon().clearQuery().toString());
        assertEquals(("Curtindo " + musica + " na Rádio Exemplo FM no app para Android da @exemploradio").substring(0, 140), tweet.getQueryParameter("text"));

        Intent facebook = compartilhar(player, 1);
        // The Facebook link carries the station site in its u parameter.
        assertEquals("http://www.radioexemplo.example/", facebook.getData().getQueryParameter("u"));
        assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));

        Intent email = compartilhar(player, 2);
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent envio = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("Curtindo a Rádio Exemplo FM", envio.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent whatsapp = compartilhar(player, 3);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("Rádio Exemplo FM"));

        // checkActivities(true) makes starting an intent that no activity resolves fail, so the
        // WhatsApp share shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        compartilhar(player, 3);
        assertEquals("O Whatsapp não está instalado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void semMusicaCompartilhaOProgramaNoArSenaoAEmissora() throws Exception {
        servico.dados.getJSONObject("noar").remove("104");
        servico.dados.getJSONObject("programacao").put("104",
                new JSONArray("[{nome: 'Programa do Dia', inicio: '00:00', fim: '24:00', dias: '0123456'}]"));
        PlayerActivity player = abrirApp();

        assertEquals("Curtindo Programa do Dia na Rádio Exemplo FM no app para Android da @exemploradio",
                compartilhar(player, 0).getData().getQueryParameter("text"));
        assertTrue(servico.requisicoes.contains("/Get/Programacao.aspx?origem=A&cod=104&dia=10"));

        servico.dados.getJSONObject("programacao").remove("104");
        // The schedule is read again at share time, so removing it after opening leaves only the
        // station in the text.
        assertEquals("Curtindo a Rádio Exemplo FM no app para Android da @exemploradio",
                compartilhar(player, 0).getData().getQueryParameter("text"));
    }

    @Test
    public void infoAbreSobreComOsDadosDaEmissora() {
        PlayerActivity player = abrirApp();
        player.btnInfo.performClick();
        Intent intent = proximaAtividade();
        // Robolectric only records the started intent, so the about screen is built from that
        // intent by hand.
        assertEquals(SobreActivity.class.getName(), intent.getComponent().getClassName());

        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, intent).setup().get();
        assertEquals("Rádio Exemplo FM", sobre.lblNome.getText().toString());
        assertEquals("Cidade Exemplo - SP", sobre.lblCidadeEstado.getText().toString());
        assertEquals("(11) 5555-0104", sobre.lblFone.getText().toString());
    }
}
