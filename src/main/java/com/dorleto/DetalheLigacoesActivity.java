/*
 * Lists the individual calls and messages of one carrier, read from the shared cursor
 * VariaveisGlobais.getInstance().curLigacoes that DetalheActivity fills before starting this
 * activity. A free-version check adds a banner ad to linearLayoutAdMob. Each row shows name, date,
 * number and either a formatted duration or the word "SMS".
 */
package com.dorleto;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class DetalheLigacoesActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, since the ad container and list view come from this
		// layout.
		setContentView(R.layout.lista);

		if (Funcoes.EhVersaoFree(getBaseContext())) {
			
			// Create an ad.
			AdView adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			
			// Add the AdView to the view hierarchy.
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutAdMob);
			layout.addView(adView);
			
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			
			// Start loading the ad.
			adView.loadAd(adRequest);
			
		}
		
		// From and to arrays are empty, so SimpleCursorAdapter binds no columns itself; all
		// binding happens in getView below.
		DetalheLigacoesCursorAdapter adapter = new DetalheLigacoesCursorAdapter(this, R.layout.detalheligacoes, VariaveisGlobais.getInstance().curLigacoes, new String[]{ }, new int[]{ });
		
		ListView lv = getListView();
		registerForContextMenu(lv);
		// Typing on the list then filters it through the adapter's filter.
		lv.setTextFilterEnabled(true);
		
		setListAdapter(adapter);
	}
	
	/**
	 * Fills one call row from the cursor by hand, since no column mapping is passed to the base
	 * adapter.
	 */
	public class DetalheLigacoesCursorAdapter extends SimpleCursorAdapter {

		private Context context;
		private Cursor mCursor;

		public DetalheLigacoesCursorAdapter(Context context, int textViewResourceId, Cursor c, String[] from, int[] to) {
			super(context, textViewResourceId, c, from, to);
			this.context = context;
			mCursor = c;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View row = convertView;
			
			// If the cursor cannot reach the position, convertView is returned unbound.
			if (mCursor.moveToPosition(position)) {
	
				// A recycled row is reused as is; a new one is inflated only when none is given.
				if (null == row) {
					LayoutInflater inflater = LayoutInflater.from(context);
					row = inflater.inflate(R.layout.detalheligacoes, parent, false);
				}
	
				TextView txtNome = (TextView) row.findViewById(R.id.txtNome); 
				TextView txtData = (TextView) row.findViewById(R.id.txtData);
				TextView txtNumero = (TextView) row.findViewById(R.id.txtNumero);
				TextView txtDuracao = (TextView) row.findViewById(R.id.txtDuracao);
						
				try {
					
					txtNome.setText(mCursor.getString(mCursor.getColumnIndex("Nome")));
					txtData.setText(mCursor.getString(mCursor.getColumnIndex("Data")));
					txtNumero.setText(mCursor.getString(mCursor.getColumnIndex("Telefone")));
					
					// Stays "SMS" unless isSMS is 0, so only voice calls show a duration.
					String Duracao = "SMS"; 
					
                    if (mCursor.getInt(mCursor.getColumnIndex("isSMS")) == 0) {
					
    					// Formats Tempo with up to three decimals and no trailing zeros, so 3.25
    					// gives "3.25" and 4.0 gives "4" before FormatarConsumo.
    					DecimalFormat dec = new DecimalFormat("#####.###");						
                    	
                    	double Tempo = mCursor.getDouble(mCursor.getColumnIndex("Tempo")); 
                    	
                        Duracao = Funcoes.FormatarConsumo(dec.format(Tempo));
                            
                    } 

					txtDuracao.setText(Duracao);
					
				} catch(Exception e) {
					// Errors are printed and the row is still returned, possibly half filled.
					e.printStackTrace();
				}
	
			}
			return row;
		}
	}	
        
}
