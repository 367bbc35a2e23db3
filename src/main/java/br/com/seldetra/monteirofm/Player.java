package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Button;

public class Player {

    private static PlayerBass playerBass;

    private static MediaPlayer playerWowzaStatic;

    private static boolean blnTocando;

    private static String CodigoRadio = "";
    private static String StreamingStatic;

    private static AudioManager audioManager;

    public static Object CarregarPlayer(String Codigo, String Streaming, Context contexto, Activity atividade){

        String codigoAnterior = CodigoRadio;
        CodigoRadio = Codigo;
        StreamingStatic = Streaming;

        // Recupera o AudioManager do aparelho
        audioManager = (AudioManager) contexto.getSystemService(Context.AUDIO_SERVICE);

        //Se for streamming WOWZA - usa o Player padrão do android
        if (Streaming.contains("rtsp://")){

            // So recria o player se a rádio for alterada
            if (playerWowzaStatic != null && !Codigo.equals(codigoAnterior)){
                if (isTocando()){
                    playerWowzaStatic.stop();
                }
                playerWowzaStatic.release();
                playerWowzaStatic = null;
            }

            if (playerWowzaStatic == null){
                // Cria o player
                playerWowzaStatic = new MediaPlayer();

                // Seta o tipo de streamming como música
                playerWowzaStatic.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Informa a URL do streaming wowza
                Uri wowzaUri = Uri.parse(Streaming);
                try {
                    //Seta o Source do Player
                    playerWowzaStatic.setDataSource(contexto,wowzaUri);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Prepara o player de forma assíncrona
            playerWowzaStatic.prepareAsync();

            blnTocando = true;

            return playerWowzaStatic;

        } else {
            // Se o tipo de streamming for Bass
            if (playerBass == null ){
                // O PlayerBass recebe uma Activity no construtor
                playerBass = new PlayerBass( atividade );

            }
            // Inicia o streaming
            playerBass.Play(Streaming);

            blnTocando = true;

            return playerBass;
        }
    }

    public static String getCodRadio(){
        return CodigoRadio;
    }

    public static boolean isTocando(){

        if(playerWowzaStatic == null && (playerBass == null || playerBass.blnTocando == false)){
            blnTocando = false;
        }

        return blnTocando;
    }

    public static Object ComandoPlay(Context context, Button button, Activity activity){

        //Ao clicar no botão Play, para a rádio se estiver tocando; caso contrário, atualiza o botão e inicia o player
        if(isTocando()){
            if(playerWowzaStatic != null) {
                // Parar o streamming
                playerWowzaStatic.stop();
            } else if (playerBass != null && playerBass.blnTocando){
                playerBass.Stop();
            }
            blnTocando = false;
            button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btnplay));
            // Ao parar não retorna player, pois não tem mais player para retornar
            return null;
        } else {
            if (playerWowzaStatic != null)
                playerWowzaStatic.release();
            playerWowzaStatic = null;
            blnTocando = true;
            button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btnstop));

            return CarregarPlayer(CodigoRadio, StreamingStatic, context, activity);
        }
    }

    public static boolean isPlayerWowza(){
        return playerWowzaStatic != null;
    }

    public static int getValueVolume (){
        // Recupera o volume da Classe do Contexto
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void AlterarVolume(int value){
        // Altera o volume do Streamming
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    public static boolean isPlayerAtivo(){

        if(playerBass != null){
            return playerBass.isPlayerAtivo();
        } else if(playerWowzaStatic != null){
            return playerWowzaStatic.isPlaying();
        } else {
            return blnTocando;
        }
    }
}
