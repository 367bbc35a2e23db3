/*
 * Runs the radio player screen. onCreate wires the views, reports an audience hit, loads the
 * stream through Player, and binds the volume, play, info, banner and share controls. When Player
 * reports a MediaPlayer-backed stream, the activity registers itself as that player's prepared
 * listener and shows a progress bar until onPrepared starts playback. onResume refreshes the
 * banner and the now-playing text, then starts timers that hop to the main thread to repeat those
 * refreshes and to restart a stalled stream; onDestroy cancels them. The title kept in
 * strMusicaAtual feeds every share message.
 */
package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.seldetra.buscarDadosWeb.EnviarAudienciaWeb;
import br.com.seldetra.listview.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnPreparedListener so the same instance can be passed to a MediaPlayer's
 * setOnPreparedListener in onCreate and in comandoPlay.
 */
public class PlayerActivity extends Activity implements MediaPlayer.OnPreparedListener {

    // variaveis gerais
    Button btnInfo;
    Button btnFecharPublicidade;
    ProgressBar barCarregando;
    /**
     * Tick counter for the one-minute timer. It is incremented before each now-playing refresh and
     * reset once it reaches 2, so it cycles 1, 0, 1, 0; nothing else in this class reads it.
     */
    int iBuscaNoAr = 0;
    // Objetos da classe
    Configuracoes config;
    Funcoes funcoes;
    // Variaveis locais
    ArrayList<HashMap<String, String>> dadosPublicidade;
    /**
     * Rows returned by the now-playing web service; only row 0 and its noar, proxima and slogan
     * keys are read.
     */
    ArrayList<HashMap<String, String>> dadosNoAr;
    /**
     * Current song title without the display prefix. It is empty when nothing is known and a
     * single space after a failed load; RetornaMensagemCompartilhar builds share text from it.
     */
    String strMusicaAtual;
    SeekBar sdbVolume;
    Button btnVolumeMais;
    Button btnVolumeMenos;
    Button btnPlay;
    RelativeLayout layoutPublicidade;
    TextView  lblTocandoAgora;
    Button btnCompartilhar;
    /**
     * Set only when Player reports a MediaPlayer-backed stream; holds the player whose preparation
     * this activity waits on.
     */
    MediaPlayer playerWowza;

    // variaveis para timers
    private Timer timerAtual = new Timer();
    private TimerTask task;
    /**
     * Created on the main thread together with the activity, so runnables posted to it from Timer
     * threads run where views may be touched.
     */
    private final Handler handler = new Handler();

    /**
     * A separate Timer gives the banner refresh its own background thread, independent of the
     * now-playing timer.
     */
    private Timer timerPublicidade = new Timer();
    private TimerTask taskPublicidade;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        // Cria objetos das classes
        config = new Configuracoes();
        funcoes = new Funcoes();

        // Mapeamento dos controles
       lblTocandoAgora = findViewById(R.id.player_lblTocandoAgora);
       btnPlay = findViewById(R.id.player_btnPlay);
       barCarregando = findViewById(R.id.player_barCarregando);
       btnInfo = findViewById(R.id.player_btnInfo);
       btnCompartilhar = findViewById(R.id.player_btnCompartilhar);
       btnFecharPublicidade = findViewById(R.id.player_btnFecharPublicidade);
       layoutPublicidade = findViewById(R.id.player_layoutPublicidade);
       sdbVolume = findViewById(R.id.player_sdbVolume);
       btnVolumeMais = findViewById(R.id.player_btnVolumeMais);
       btnVolumeMenos = findViewById(R.id.player_btnVolumeMenos);

        // Efetua a chamada da audiencia
        ChamaAudiencia();

        // Player
        barCarregando.setVisibility(View.INVISIBLE);
        btnPlay.setVisibility(View.VISIBLE);
        // The returned object is only used when Player.isPlayerWowza() is true, where it is cast
        // to MediaPlayer.
        Object player = Player.CarregarPlayer(config.CodigoEmissora, config.StreamingEmissora, this, this);
        // Seekbar
        sdbVolume.setMax(15);
        sdbVolume.setProgress(Player.getValueVolume());
        // Preparacao
        if(Player.isPlayerWowza()){
            barCarregando.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.INVISIBLE);
            playerWowza = (MediaPlayer) player;
            playerWowza.setOnPreparedListener(this);
        }
        // Alterar o volume
        Player.AlterarVolume(sdbVolume.getProgress());
        // Se estiver tocando alteramos o botao
        if(Player.isTocando())
        	btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));

        // Mostra as informacoes gerais da emissora
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pAbrirAtividade = new Intent(PlayerActivity.this, SobreActivity.class);
                startActivity(pAbrirAtividade);
            }
        });

        // Fecha a publicidade
        btnFecharPublicidade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layoutPublicidade.setVisibility(View.INVISIBLE);
            }
        });

        // Lowers the seek bar by one step and stays at 0. setProgress fires onProgressChanged,
        // which passes the new level to Player.AlterarVolume.
        btnVolumeMenos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sdbVolume.getProgress() == 0)
                    sdbVolume.setProgress(0);
                else
                    sdbVolume.setProgress(sdbVolume.getProgress() - 1);
            }
        });

        // Raises the seek bar by one step up to 15, so 14 becomes 15 and 15 stays 15. The volume
        // itself changes through the seek bar listener.
        btnVolumeMais.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sdbVolume.getProgress() == 15)
                    sdbVolume.setProgress(15);
                else
                    sdbVolume.setProgress(sdbVolume.getProgress() + 1);
            }
        });

        // Compartilhar playlist
        btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CharSequence[] items = {"Twitter", "Facebook", "E-mail", "WhatsApp"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
                builder.setTitle("Compartilhar");
                // The clicked position follows the order of the items array: 0 is Twitter, 1 is
                // Facebook, 2 is E-mail and 3 is WhatsApp.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0)
                            CompartilharTwitter();
                        else if(which == 1)
                            CompartilharFacebook();
                        else if(which == 2)
                            CompartilharEmail();
                        else if(which == 3)
                            CompartilharWhatsApp();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Ao clicar no play
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                comandoPlay();
            }
        });

        // Executa quando o progrss bar do volume for alterado
        sdbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                Player.AlterarVolume(progresValue);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        
    }

    /**
     * Called from onResume. Each call cancels the tasks of the previous call and builds fresh
     * TimerTask objects, because a TimerTask instance cannot be scheduled twice. Every task posts
     * its work to a main-thread Handler because that work updates views.
     */
    private void AtivaTimer(){
        if (task != null) {
            task.cancel();
            taskPublicidade.cancel();
            taskVerificaPlayer.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Example: the first tick sets the counter to 1 and keeps it; the second
                        // tick reaches 2 and resets it to 0.
                        iBuscaNoAr++;
                        CarregarTocandoAgora();

                        if(iBuscaNoAr >= 2)
                            iBuscaNoAr = 0;

                    }
                });
            }
        };
        // First run comes after one minute and then repeats every minute; onResume has already
        // done the immediate load.
        timerAtual.schedule(task, 60000, 60000); // a cada 1 minuto
        
        taskPublicidade = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        CarregarPublicidade();
                    }
                });
            }
        };
        // The first banner refresh comes after 15 seconds and then repeats every 15 seconds.
        timerPublicidade.schedule(taskPublicidade, 15000, 15000); // a cada 15 segundos
                
        //Está tocando, porem verifica se o player nao parou
        taskVerificaPlayer = new TimerTask() {
            @Override
            public void run() {
                handlerVerificaPlayer.post(new Runnable() {
                    public void run() {
                        verificaPlayerAtivo();
                    }
                });
            }
        };
        // The stall check runs every 5 seconds, starting 5 seconds after resume.
        timerVerificaPlayer.schedule(taskVerificaPlayer, 5000, 5000); // a cada 5 segundos
    }
    
    // Variaveis para verificar se o player esta ativo
    private Timer timerVerificaPlayer = new Timer();
    private TimerTask taskVerificaPlayer;
    private final Handler handlerVerificaPlayer = new Handler();
    
    /**
     * Acts only when Player reports playing while the stream is not active. It then sends the play
     * command twice in a row through comandoPlay; the outcome rests on how Player.ComandoPlay
     * treats consecutive calls.
     */
    public void verificaPlayerAtivo(){
    	if(Player.isTocando()){
    		if(!Player.isPlayerAtivo()){
    			comandoPlay();
    			comandoPlay();
    		}
    	}
    }

    /**
     * Método que efetua o comando de Play
     */
    private void comandoPlay(){
        // Before the command, switches to the loading state only for a MediaPlayer-backed stream
        // that is not yet playing. A stop command leaves the button visible.
        if(Player.isPlayerWowza()) {
            if (!Player.isTocando()) {
                barCarregando.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.INVISIBLE);
            }
        }
        // A non-null result is a new player. For the MediaPlayer case, the activity re-registers
        // as its prepared listener so that onPrepared can start it and restore the button.
        Object player = Player.ComandoPlay(getApplicationContext(), btnPlay, this);
        if(player != null) {
            if(Player.isPlayerWowza()) {
                barCarregando.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.INVISIBLE);
                playerWowza = (MediaPlayer) player;
                playerWowza.setOnPreparedListener(this);
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        CarregarPublicidade();
        // TOCANDO AGORA
        CarregarTocandoAgora();
        // Ativa os timers de atualizacao
        AtivaTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Encerra os timers de atualizacao
        timerAtual.cancel();
        timerPublicidade.cancel();
        timerVerificaPlayer.cancel();
    }
	
	/**
     * Método que carrega a publicidade
     */
    private void CarregarPublicidade() {
        //Seta invisibilidade inicial
        layoutPublicidade.setVisibility(View.INVISIBLE);

        //Verifica se habilitou a publicidade
        if(config.Publicidade.equals("S")) {
            // Efetua a leitura do WS
            String strWs = "http://app.emissoras.example/Get/Publicidade.aspx?cod=" + config.CodigoEmissora + "&origem=A&formato=320x50";
            // Banner rows come from funcoes; only row 0 is used, with its imagem, link and codigo
            // keys. The banner stays hidden unless config.Publicidade is "S" and at least one row
            // comes back.
            dadosPublicidade = funcoes.carregarPublicidade(strWs);

            if (!dadosPublicidade.isEmpty()) {
                // The image name from row 0 is appended to the banner folder path and handed to
                // ImageLoader for display in the banner view.
                String PathImagem = "http://app.emissoras.example/Publicidade/" + dadosPublicidade.get(0).get("imagem").toString();
                ImageView imgPublicidade = findViewById(R.id.player_imgPublicidade);
                ImageLoader imgLoader = new ImageLoader(getApplicationContext());
                imgLoader.DisplayImage(PathImagem, imgPublicidade);

                //Seta visibilidade inicial
                layoutPublicidade.setVisibility(View.VISIBLE);

                // action click para mostrar a publicidade
                imgPublicidade.setOnClickListener(new View.OnClickListener() {
                    // Reads dadosPublicidade when tapped rather than when bound, so after a
                    // refresh a tap follows the latest banner row.
                    public void onClick(View v) {
                        // Link
                        String strLink = "http://app.emissoras.example/Redirect.aspx?url=" + dadosPublicidade.get(0).get("link").toString() + "&cod=" + dadosPublicidade.get(0).get("codigo").toString() + "&so=A&local=";
                        if (!strLink.equals("")) {
                            // Opens the redirect link, which carries the target link and the
                            // banner code, in whatever app handles ACTION_VIEW.
                            Intent pAbrirNavegador = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                            startActivity(pAbrirNavegador);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Starts playback only if it is not already playing. It then swaps to the stop drawable
        // and reverses the loading state set in onCreate or comandoPlay.
        if(!player.isPlaying()) {
            player.start();
            btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));
            btnPlay.setVisibility(View.VISIBLE);
            barCarregando.setVisibility(View.INVISIBLE);
        }
    }

    private void CompartilharTwitter(){
        try {
            // The text is cut to 140 characters, so a 150-character message keeps its first 140,
            // and then encoded whole, so a #, & or + in it stays in the tweet.
            String TEXT = RetornaMensagemCompartilhar();
            if(TEXT.length() > 140) {
                TEXT = TEXT.substring(0, 140);
            }
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(TEXT));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Twitter");
        }
    }

    /**
     * Sends the share text as plain text to the WhatsApp package. A missing app raises
     * ActivityNotFoundException and shows a toast; other failures show a dialog through funcoes.
     */
    private void CompartilharWhatsApp(){
        try {
            String TEXT = RetornaMensagemCompartilhar().replace("#", "%23");

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");

            //Pacote do whatsapp
            whatsappIntent.setPackage("com.whatsapp");

            //Mensagem
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, TEXT);
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this,
                        "O Whatsapp não está instalado.",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Whatsapp");
        }
    }

    private void CompartilharFacebook(){
        try {
            //Carrega o link de compartilhamento no facebook
            ArrayList<HashMap<String, String>> dadosFacebook = funcoes.carregarCompartilharFacebook(config.NomeEmissora, config.UrlEmissora);

            if (!dadosFacebook.isEmpty()) {
                // Link
                if (dadosFacebook.get(0).get("link") != null) {
                    Intent pAbrirNavegador = new Intent(Intent.ACTION_VIEW, Uri.parse(dadosFacebook.get(0).get("link").toString()));
                    startActivity(pAbrirNavegador);
                }
            }
        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Facebook");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this class starts its activities with startActivity,
        // not for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void CompartilharEmail(){
        try {
            // The subject uses the station name. The body is the share message passed through
            // Html.fromHtml, so the mail app receives styled text.
            String assunto = "Curtindo a " + config.NomeEmissora;
            String htmlMensagem = RetornaMensagemCompartilhar();

            //Intent de acao de envio
            Intent enviarEmailIntent = new Intent(Intent.ACTION_SEND);

            //codigo html
            enviarEmailIntent.setType("text/html");

            //Assunto do email
            enviarEmailIntent.putExtra(Intent.EXTRA_SUBJECT, assunto);

            //Mensagem
            enviarEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlMensagem));

            // createChooser lets the user pick any app that handles ACTION_SEND with text/html.
            startActivity(Intent.createChooser(enviarEmailIntent, "Enviar email...."));
        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar por E-mail");
        }
    }

    /**
     * Builds the share text from strMusicaAtual with the display prefix removed. If that is empty,
     * it asks the schedule web service and uses row 0's nome, falling back to the station name
     * alone. Any exception, including a null strMusicaAtual, returns an empty string.
     */
    private String RetornaMensagemCompartilhar() {
        try {
            String TEXT;
            // PEGA O NOME DA ULTIMA MUSICA
            String strMusica = strMusicaAtual.replace("No ar: ", "");
            // Se não tiver musica cadastrada carrega o nome da programacao
            if (strMusica.length() <= 0) {
                // Efetua a leitura do WS
                String strWs = "http://app.emissoras.example/Get/Programacao.aspx?origem=A&cod=" + config.CodigoEmissora + "&dia=10";

                //Declara o Array
                ArrayList<HashMap<String, String>> listaProgramacao;
                listaProgramacao = funcoes.carregarProgramacao(strWs);

                if (listaProgramacao.size() > 0) {
                    // The plain station fallback is used when row 0 is null or its nome is empty,
                    // and also when the list is empty.
                    if ((listaProgramacao.get(0) != null) && (!listaProgramacao.get(0).get("nome").toString().equals(""))) {
                        TEXT = "Curtindo " + listaProgramacao.get(0).get("nome").toString() + " na " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
                    } else {
                        TEXT = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
                    }
                } else {
                    TEXT = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
                }
            } else {
                TEXT = "Curtindo " + strMusica + " na " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
            }

            return TEXT;
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Fetches the now-playing row from config.LinkTocandoAgora and writes the marquee label. An
     * empty link, no rows or any exception blank the label to a single space.
     */
    private void CarregarTocandoAgora() {
        try {
            String strWs;

            // Verifica se existe o link para tocando agora
            if (!config.LinkTocandoAgora.equals("")) {
                String strNoAr;
                String strProxima;
                String strSlogan;

                // Efetua a leitura do WS
                strWs = config.LinkTocandoAgora;

                // Executa o Web Service
                dadosNoAr = funcoes.carregarNoAr(strWs);

                // Efetua a leitura dos dados
                if (!dadosNoAr.isEmpty()) {
                    // A missing key makes toString throw, which lands in the catch that blanks the
                    // label.
                    strNoAr = dadosNoAr.get(0).get("noar").toString();
                    strProxima = dadosNoAr.get(0).get("proxima").toString();
                    strSlogan = dadosNoAr.get(0).get("slogan").toString();

					// Musica atual
                    if (!strNoAr.equals("")) {
                        // strMusicaAtual keeps the bare title; only the label copy gets the
                        // leading spaces and the prefix, which spread the segments apart in the
                        // scrolling text.
                        strMusicaAtual = strNoAr;
                        strNoAr = "                                                            No ar: " + strNoAr;
                    }
                    else{
                        strMusicaAtual = "";
                    }

					// Proxima musica
                    if (!strProxima.equals(""))
                        strProxima = "                                                            Próxima: " + strProxima;

                    // Slogan
                    if (!strSlogan.equals(""))
                        strSlogan = "                                                            " + strSlogan;

                    // Joga as musicas no label
                    lblTocandoAgora.setText(strNoAr + strProxima + strSlogan);
                    // A TextView marquee scrolls only while it is selected, so this starts the
                    // scroll.
                    lblTocandoAgora.setSelected(true);
                } else {
                    // An empty string here lets RetornaMensagemCompartilhar fall back to the
                    // schedule.
                    strMusicaAtual = "";
                    lblTocandoAgora.setText(" ");
                }
               
            } else {
                strMusicaAtual = "";
                lblTocandoAgora.setText(" ");
            }
        } catch (Exception e) {
            lblTocandoAgora.setText(" ");
            strMusicaAtual = " ";
        }
    }

    /**
     * Reports one audience hit for the station code. The task runs on the thread pool and nobody
     * waits for it, so a slow service neither holds the screen nor the other tasks; its result and
     * any failure are ignored.
     */
    private void ChamaAudiencia() {

        /**
         * Variáveis gerais
         */
        String strWs = null; // WS completo

        // WS sem a data e hora para carregar a audiencia
        strWs = "http://app.emissoras.example/Set/Audiencia.aspx" + "?origem=A" + "&cod=" + config.CodigoEmissora;

        // Instancia a Async
        EnviarAudienciaWeb ConexaoWebAudiencia = new EnviarAudienciaWeb();
        // Executa o Web Service
        ConexaoWebAudiencia.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strWs);

    }
}
