/*
 * Shows the station's programme schedule for one weekday at a time, starting from today. intDia
 * holds the weekday as 0 for Sunday through 6 for Saturday. The previous and next buttons step it
 * with wraparound, and each change reloads the label and the list through CarregaProgramacaoDia,
 * which calls the schedule web service and binds its rows to the list.
 */
package br.com.seldetra.monteirofm;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ProgramacaoActivity extends ListActivity {

    // Objetos da classe
    Funcoes funcoes;
    Configuracoes config;

    // Controles visuais
    Button btnDiaAnterior;
    Button btnDiaProximo;

    TextView lblDia;

    // Variaveis para carga da programacao
    int intDia;
    /**
     * Rows from funcoes.carregarProgramacao; the adapter reads each row through the nome, inicio
     * and fim keys.
     */
    ArrayList<HashMap<String, String>> listaProgramacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programacao_activity);

        // Cria objetos das classes
        funcoes = new Funcoes();
        config = new Configuracoes();

        // Mapeamento dos controles
        btnDiaAnterior = findViewById(R.id.prog_btnDiaAnterior);
        btnDiaProximo = findViewById(R.id.prog_btnDiaProximo);
        lblDia = findViewById(R.id.prog_lblDia);

        // Carrega o dia atual
        Calendar c = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to
        // 6; Wednesday's 4, for example, becomes 3.
        intDia = c.get(Calendar.DAY_OF_WEEK) - 1;
        CarregaProgramacaoDia();

        // Click no botao de dia anterior
        btnDiaAnterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Subtrai o dia atual
                intDia = intDia - 1;
                // Wraps Sunday back to Saturday: 0 - 1 = -1 becomes 6.
                if (intDia == -1)
                    intDia = 6;

                // Carrega o dia de hoje
                CarregaProgramacaoDia();
            }
        });

        // Click no botao de dia Proximo
        btnDiaProximo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Soma o dia
                intDia = intDia + 1;
                // Wraps Saturday forward to Sunday: 6 + 1 = 7 becomes 0.
                if (intDia == 7)
                    intDia = 0;

                // Carrega o dia de hoje
                CarregaProgramacaoDia();
            }
        });
    }

    /**
     * Metodo que carrega a programacao conforme o dia da semana
     */
    private void CarregaProgramacaoDia() {
        // Joga o dia da semana
        switch (intDia) {
            case 0:
                lblDia.setText("Domingo");
                break;
            case 1:
                lblDia.setText("Segunda-Feira");
                break;
            case 2:
                lblDia.setText("Terça-Feira");
                break;
            case 3:
                lblDia.setText("Quarta-Feira");
                break;
            case 4:
                lblDia.setText("Quinta-Feira");
                break;
            case 5:
                lblDia.setText("Sexta-Feira");
                break;
            case 6:
                lblDia.setText("Sábado");
                break;
            // Any value outside 0 to 6 leaves the label empty; the buttons keep intDia in range.
            default:
                lblDia.setText("");
                break;
        }

        // Efetua a leitura do WS
        String strWs = "http://app.emissoras.example/Get/Programacao.aspx?origem=A&" + "cod=" + config.CodigoEmissora + "&dia=" + intDia;
        // The dia parameter is the same 0 to 6 weekday index shown in the label.
        listaProgramacao = funcoes.carregarProgramacao(strWs);

        // Joga no listview
        SimpleAdapter adapter = new SimpleAdapter(this, listaProgramacao, R.layout.list_view_programacao, new String[]{"nome", "inicio", "fim"}, new int[]{R.id.listProg_nome, R.id.listProg_inicio, R.id.listProg_fim});
        // Setting a new adapter on each call replaces the whole list with the newly selected day.
        setListAdapter(adapter);
    }
}
