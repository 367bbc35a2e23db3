package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FuncoesTest {

    @Test
    public void retirarAcentoTiraOsAcentos() {
        assertEquals("Musica Acao Sertao Pe", new Funcoes().retirarAcento("Música Ação Sertão Pé"));
    }
}
