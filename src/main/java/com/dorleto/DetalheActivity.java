/*
 * Shows the per-carrier totals for a period as a list fragment and lets the user drill into one
 * carrier's calls. Rows come from the shared cursor
 * VariaveisGlobais.getInstance().curChamadasPeriodo, which must be set before onActivityCreated
 * runs. A tap looks up that row's "_id", loads its calls into the shared curLigacoes and only then
 * starts DetalheLigacoesActivity, which reads that field. When Funcoes.EhVersaoFree is true, a
 * banner ad is added to the activity's linearLayoutAdMob container.
 */
package com.dorleto;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class DetalheActivity extends ListFragment {
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {
		    // The layout is inflated without attaching (false), because the fragment manager adds
		    // the returned view to the container itself.
		    View rootView = inflater.inflate(R.layout.lista, container, false);
		    return rootView;
		}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The ad block needs the hosting activity's layout to contain linearLayoutAdMob; otherwise
		// the cast result is null and addView throws.
		if (Funcoes.EhVersaoFree(getActivity().getBaseContext())) {
		
			// Create an ad.
			AdView adView = new AdView(getActivity());
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			
			// Add the AdView to the view hierarchy.
			
			LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutAdMob);
			layout.addView(adView);
			
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			
			// Start loading the ad.
			adView.loadAd(adRequest);
			
		}		
		
		// The adapter is stored in a shared static so other code can reach it; it wraps the same
		// shared cursor the click handler repositions, so list positions and cursor rows line up.
		VariaveisGlobais.adapter = new DetalheCursorAdapter(getActivity(), R.layout.detalheitem, VariaveisGlobais.getInstance().curChamadasPeriodo, new String[]{ "Operadora"}, new int[]{ R.id.titOperadora });
		
		ListView lv = getListView();
		
	    // The list is registered for a context menu; the menu's content is handled elsewhere.
	    registerForContextMenu(lv);
		
	   	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){
	
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
	
				// Kept outside the try so the catch block can close a connection that opened
				// before the failure.
				dbChamadasPorOperadoraNoAdsAdapter db = null;
				
				try {
					db = new dbChamadasPorOperadoraNoAdsAdapter(getActivity());
					db.open();
				
					// The adapter's cursor is reused here, so the tapped position lands on the
					// same row the list shows.
					VariaveisGlobais.getInstance().curChamadasPeriodo.moveToPosition(position);
					long idChamada = VariaveisGlobais.getInstance().curChamadasPeriodo.getLong(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("_id"));
					
					// The result goes into shared state rather than the Intent;
					// DetalheLigacoesActivity reads it when it is created.
					VariaveisGlobais.getInstance().curLigacoes = db.ObterLigacoesChamadaPorId(idChamada);
				
				} catch (Exception e) {
					// Close errors are swallowed so the handler can still log and return without
					// opening the details screen.
					try { 
						db.close(); 
					} catch (Exception e1) {
					}
					Log.e("ChamadasPorOperadoraNoAds","");
					return;
				}
	
				try {
					// The connection is closed before the cursor is used, so the details screen
					// reads a cursor whose helper is already closed.
					db.close();
					// The details screen opens only when at least one call exists; a null or empty
					// cursor shows a short toast instead.
					if (VariaveisGlobais.getInstance().curLigacoes!= null && VariaveisGlobais.getInstance().curLigacoes.getCount() > 0) { 
					    Intent i = new Intent(getActivity(), DetalheLigacoesActivity.class);
					    startActivity(i); 
					}
					else {
						Toast.makeText(getActivity().getBaseContext(),"Não foram encontradas ligações para esta operadora",Toast.LENGTH_SHORT).show();
					}
	
				} catch (Exception e) {
					Log.e("ChamadasPorOperadoraNoAds","");
				}
	
			}
	
		};
		lv.setOnItemClickListener(listener);
		
		setListAdapter(VariaveisGlobais.adapter);
		
		// The image lives in the activity's layout, not in this fragment's list, so it is looked
		// up through getActivity().
		ImageView img = (ImageView) getActivity().findViewById(R.id.imgTelein);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), teleinActivity.class);
				startActivity(i);
			}
		});			
		
	}
	
	/**
	 * Binds one carrier row by hand, choosing between plain and "Sinc" columns and picking an icon
	 * from the carrier name.
	 */
	public class DetalheCursorAdapter extends SimpleCursorAdapter {

		private Context context;
		private Cursor mCursor;

		public DetalheCursorAdapter(Context context, int textViewResourceId, Cursor c, String[] from, int[] to) {
			super(context, textViewResourceId, c, from, to);
			this.context = context;
			mCursor = c;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View row = convertView;
			
			// If the cursor cannot reach the position, convertView is returned without being bound.
			if (mCursor.moveToPosition(position)) {
	
				if (null == row) {
					LayoutInflater inflater = LayoutInflater.from(context);
					row = inflater.inflate(R.layout.detalheitem, parent, false);
				}
	
				ImageView imgOperadora = (ImageView) row.findViewById(R.id.imgOperadora);
				// Drops trailing zeros and keeps up to three decimals, so 12.5 shows as "12.5" and
				// 7.0 as "7" before FormatarConsumo is applied.
				DecimalFormat dec = new DecimalFormat("#####.###");	
				
				TextView titOperadora = (TextView) row.findViewById(R.id.titOperadora); 
				TextView txtLocalDet = (TextView) row.findViewById(R.id.txtLocalDet);
				TextView txtDDDDet = (TextView) row.findViewById(R.id.txtDDDDet);
				TextView txtSMSDet = (TextView) row.findViewById(R.id.txtSMSDet);
						
				try {
					titOperadora.setText(mCursor.getString(mCursor.getColumnIndex("Operadora")));
					
					// Copied from the label so the "Sinc" branch can trim it to the bare carrier
					// name used for the icon choice.
					String Operadora = titOperadora.getText().toString();
					
					// Labels containing "Sinc" read the MinutosSinc, DDDSinc and SMSSinc columns;
					// all others read Minutos, DDD and SMS.
					if (titOperadora.getText().toString().contains("Sinc")) {
						txtLocalDet.setText(Funcoes.FormatarConsumo(dec.format(mCursor.getFloat(mCursor.getColumnIndex("MinutosSinc")))));
						txtDDDDet.setText(Funcoes.FormatarConsumo(dec.format(mCursor.getFloat(mCursor.getColumnIndex("DDDSinc")))));
						txtSMSDet.setText(String.valueOf(mCursor.getInt(mCursor.getColumnIndex("SMSSinc")))); 
						if (Operadora.contains("(")) {
							// Takes the text after the first "(" and drops its last character, so
							// "Sinc (ABC)" becomes "ABC".
							Operadora = Operadora.split("\\(")[1];
							Operadora = Operadora.substring(0,Operadora.length()-1);
						}							
						
					}
					else {
						txtLocalDet.setText(Funcoes.FormatarConsumo(dec.format(mCursor.getFloat(mCursor.getColumnIndex("Minutos")))));
						txtDDDDet.setText(Funcoes.FormatarConsumo(dec.format(mCursor.getFloat(mCursor.getColumnIndex("DDD")))));
						txtSMSDet.setText(String.valueOf(mCursor.getInt(mCursor.getColumnIndex("SMS")))); 
					}
					 
				    // Known carrier names get their own icon by exact match, one by substring, and
				    // any other name gets the generic icon.
				    if (Operadora.equals("VIVO")) {
				    	imgOperadora.setImageResource(R.drawable.vivo48);
				    }
				    else if (Operadora.equals("CLARO")) {
				    	imgOperadora.setImageResource(R.drawable.claro48);
				    }
				    else if (Operadora.equals("OI")) {
				    	imgOperadora.setImageResource(R.drawable.oi48);
				    }
				    else if (Operadora.equals("TIM")) {
				    	imgOperadora.setImageResource(R.drawable.tim48);
				    }
				    else if (Operadora.contains("NEXTEL")) {
				    	imgOperadora.setImageResource(R.drawable.nextel48);
				    }
				    else {  
				    	imgOperadora.setImageResource(R.drawable.outras48);
				    };
					
				} catch(Exception e) {
					e.printStackTrace();
				}
	
			}
			return row;
		}
	}

}
