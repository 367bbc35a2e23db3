/*
 * Builds the app's tabbed home screen: each of seven tabs shows an icon with an empty label and
 * hosts one activity started from an Intent. The player tab is selected first, and closing this
 * activity ends the whole process.
 */
package br.com.seldetra.monteirofm;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

public class MainActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabHost th = getTabHost();
        th.addTab(th.newTabSpec("Player").setIndicator("", getResources().getDrawable(R.drawable.player)).setContent(new Intent(this,PlayerActivity.class)));
        th.addTab(th.newTabSpec("Pedido de Música").setIndicator("", getResources().getDrawable(R.drawable.pedido_musica)).setContent(new Intent(this,PedidoMusicaActivity.class)));
        th.addTab(th.newTabSpec("Recados").setIndicator("", getResources().getDrawable(R.drawable.recados)).setContent(new Intent(this,RecadosActivity.class)));
        th.addTab(th.newTabSpec("Programação").setIndicator("", getResources().getDrawable(R.drawable.programacao)).setContent(new Intent(this,ProgramacaoActivity.class)));
        th.addTab(th.newTabSpec("Facebook").setIndicator("", getResources().getDrawable(R.drawable.face)).setContent(new Intent(this,FacebookActivity.class)));
        th.addTab(th.newTabSpec("Twitter").setIndicator("", getResources().getDrawable(R.drawable.twitter)).setContent(new Intent(this,TwitterActivity.class)));
        th.addTab(th.newTabSpec("Site").setIndicator("", getResources().getDrawable(R.drawable.website)).setContent(new Intent(this,SiteActivity.class)));

        // Index 0 is the first tab added, the player.
        th.setCurrentTab(0);

        //Pinta o fundo das tabs
        for(int i=0;i<th.getTabWidget().getChildCount();i++)
        {
            // The loop runs after all tabs are added, so it colors each of the seven indicator
            // views; a tab added later would keep the default background.
            th.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#404040"));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Killing the process after super.onDestroy discards all static state, such as the
        // playback state in Player's static fields, and ends any background work still running in
        // the app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
