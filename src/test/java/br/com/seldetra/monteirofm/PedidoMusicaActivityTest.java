/*
 * Drives the song request tab against the stub service. A valid request arrives with accents
 * removed and clears the form, while an empty name or song is refused before anything is sent. A
 * stopped service shows the failure and keeps the typed text, and the clear button empties all
 * four fields.
 */
package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PedidoMusicaActivityTest extends BaseTeste {

    private PedidoMusicaActivity abrirPedido() {
        abrirApp();
        return (PedidoMusicaActivity) abrirAba(1);
    }

    /**
     * Only the name and the song vary between tests, because those are the fields the screen
     * refuses when empty.
     */
    private static void preencher(PedidoMusicaActivity pedido, String nome, String musica) {
        pedido.edtNome.setText(nome);
        pedido.edtEmail.setText("ouvinte@exemplo.example");
        pedido.edtMusica.setText(musica);
        pedido.edtOferecimento.setText("Para a família");
    }

    @Test
    public void pedidoChegaAoServicoSemAcentosELimpaOsCampos() throws Exception {
        PedidoMusicaActivity pedido = abrirPedido();
        preencher(pedido, "José Conceição", "Canção do Sertão");
        // The service holds its reply, so the click must return with no dialog and no received
        // request until the reply is released.
        enviarSemEsperar("/Set/PedidoMusica.aspx", pedido.btnEnviar, servico.pedidos);
        assertEquals("Pedido de Música enviado com sucesso", mensagem());
        assertEquals(1, servico.pedidos.size());
        Map<String, String> recebido = servico.pedidos.get(0);
        // The station code comes from the app, not from the form.
        assertEquals("104", recebido.get("cod"));
        // Every text field arrives with its accents stripped, so "José Conceição" becomes "Jose
        // Conceicao".
        assertEquals("Jose Conceicao", recebido.get("nome"));
        assertEquals("ouvinte@exemplo.example", recebido.get("email"));
        assertEquals("Cancao do Sertao", recebido.get("musica"));
        assertEquals("Para a familia", recebido.get("oferecimento"));
        assertEquals("", pedido.edtNome.getText().toString());
        assertEquals("", pedido.edtMusica.getText().toString());
    }

    @Test
    public void nomeOuMusicaVaziosNaoEnviam() {
        PedidoMusicaActivity pedido = abrirPedido();
        preencher(pedido, "", "Canção");
        pedido.btnEnviar.performClick();
        // The name is checked first, and the refusal appears as a dialog without the request
        // reaching the service.
        assertEquals("O campo Nome deve ser informado!", mensagem());

        preencher(pedido, "José", "");
        pedido.btnEnviar.performClick();
        assertEquals("O campo Música deve ser informado!", mensagem());
        assertTrue(servico.pedidos.isEmpty());
    }

    @Test
    public void servicoForDoArMostraAFalhaEMantemOsCampos() throws Exception {
        PedidoMusicaActivity pedido = abrirPedido();
        // Stopping the service makes the connection fail, so the send cannot succeed.
        servico.parar();
        preencher(pedido, "José", "Canção");
        pedido.btnEnviar.performClick();
        // The failure dialog follows the finished background send, so the main looper must run
        // until it appears.
        assertTrue(esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

        assertEquals("Não foi possível enviar o Pedido de Música", mensagem());
        assertEquals("José", pedido.edtNome.getText().toString());
        assertEquals("Canção", pedido.edtMusica.getText().toString());
    }

    @Test
    public void limparApagaOsCampos() {
        PedidoMusicaActivity pedido = abrirPedido();
        preencher(pedido, "José", "Canção");
        pedido.btnLimpar.performClick();
        assertEquals("", pedido.edtNome.getText().toString());
        assertEquals("", pedido.edtEmail.getText().toString());
        assertEquals("", pedido.edtMusica.getText().toString());
        assertEquals("", pedido.edtOferecimento.getText().toString());
    }
}
