/*
 * Feeds a list of station maps to a list view, showing only each entry's nome value in one text
 * view per row and reusing recycled rows through convertView.
 */
package br.com.seldetra.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.seldetra.monteirofm.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String, String>> dadosLista;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    
    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        dadosLista=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        // Same value as dadosLista.size(), obtained by copying the list into an array first.
        return dadosLista.toArray().length;
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the map, so the station data has to be read from
        // the list by index.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_view_mais, null);

        TextView nomeRadio = vi.findViewById(R.id.listMai_nome);
        // Throws NullPointerException when an entry has no nome value.
        nomeRadio.setText( dadosLista.get(position).get("nome").toString());
        
        return vi;
    }
}
