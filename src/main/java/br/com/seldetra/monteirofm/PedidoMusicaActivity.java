/*
 * Form for sending a song request: it checks the required fields, then passes the station code and
 * the four field values to EnviarPedidoMusicaWeb. It reports the result in a message dialog.
 * Funcoes and Configuracoes are created once in onCreate and reused by the click handlers.
 */
package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.seldetra.buscarDadosWeb.EnviarPedidoMusicaWeb;

import java.util.ArrayList;
import java.util.HashMap;

public class PedidoMusicaActivity extends Activity {

    Button btnLimpar;
    Button btnEnviar;

    TextView edtNome;
    TextView edtEmail;
    TextView edtMusica;
    TextView edtOferecimento;

    Funcoes funcoes;
    Configuracoes config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_musica_activity);

        funcoes = new Funcoes();
        config = new Configuracoes();

        btnLimpar = findViewById(R.id.ped_btnLimpar);
        btnEnviar = findViewById(R.id.ped_btnEnviar);

        edtNome = findViewById(R.id.ped_edtNome);
        edtEmail = findViewById(R.id.ped_edtEmail);
        edtMusica = findViewById(R.id.ped_edtMusica);
        edtOferecimento = findViewById(R.id.ped_edtOferecimento);

        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LimparCampos();
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnviarPedidoMusica();
            }
        });
    }

    /**
     * Shared by the Limpar button and by a successful send.
     */
    private void LimparCampos(){
        edtNome.setText("");
        edtEmail.setText("");
        edtMusica.setText("");
        edtOferecimento.setText("");
    }

    /**
     * Arguments go to the task in the order code, nome, email, musica, oferecimento, each text
     * passed through retirarAcento first; a new task is created on every click because an
     * AsyncTask can run only once.
     */
    private void EnviarPedidoMusica(){

        // Only the empty string is rejected, so a name made of spaces passes; email and
        // oferecimento are optional and may be sent empty.
        if (edtNome.getText().toString().equals("")){
            funcoes.ShowMensagem(this, "Pedido Musical" , "O campo Nome deve ser informado!");
            return;
        }

        if (edtMusica.getText().toString().equals("")){
            funcoes.ShowMensagem(this, "Pedido Musical" , "O campo Música deve ser informado!");
            return;
        }

        // A resposta chega depois na thread principal; a tela nao fica travada esperando o envio
        new EnviarPedidoMusicaWeb() {
            @Override
            protected void onPostExecute(ArrayList<HashMap<String,String>> lista) {
                // The request may finish after the user has left the screen, and returning here
                // avoids showing a dialog on a finishing activity.
                if (isFinishing())
                    return;
                // Only a null list counts as failure; any other result, even an empty list, is
                // reported as success and clears the form.
                if (lista == null){
                    funcoes.ShowMensagem(PedidoMusicaActivity.this,  config.NomeEmissora, "Não foi possível enviar o Pedido de Música");
                } else {
                    funcoes.ShowMensagem(PedidoMusicaActivity.this,  config.NomeEmissora, "Pedido de Música enviado com sucesso");
                    LimparCampos();
                }
            }
        }.execute(config.CodigoEmissora, funcoes.retirarAcento(edtNome.getText().toString()), funcoes.retirarAcento(edtEmail.getText().toString()), funcoes.retirarAcento(edtMusica.getText().toString()), funcoes.retirarAcento(edtOferecimento.getText().toString()));
    }
}
