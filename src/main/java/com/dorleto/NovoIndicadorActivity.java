/*
 * Lets the user add one indicator to a control panel whose contents are a comma-delimited id list
 * stored under "OrdemItens" in shared preferences. A cover-flow carousel shows a placeholder image
 * plus only the indicators 1 to 13 not already in that list. Picking an image derives its id from
 * the drawable name, updates the labels and, for "Consumo" indicators, reveals a field for the
 * contracted amount. Insert appends the id, saves the amount under a per-indicator key and closes
 * the activity.
 */
package com.dorleto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appl.library.Carousel;
import com.appl.library.CoverFlowCarousel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class NovoIndicadorActivity extends Activity {

	/**
	 * Ids wrapped in commas, such as ",1,2,", so ",1," never matches inside ",11,".
	 */
	String OrdemItens;
	TextView txtAdicional, txtExplicativo, txtIndicador;
	EditText edtAdicional;
	Button btnCancelar, btnInserir;
	SharedPreferences settings;
	
    
    public Integer[] mImageIds;
    
    /**
     * Drawable ids in carousel order; index 0 is always the placeholder image, so the list is
     * never empty.
     */
    private ArrayList<Integer> mData = new ArrayList<Integer>(0);

	@SuppressWarnings("deprecation")
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_indicador);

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
        
		txtAdicional = (TextView) findViewById(R.id.txtAdicional);
		txtExplicativo = (TextView) findViewById(R.id.txtExplicativo);
		txtIndicador = (TextView) findViewById(R.id.txtIndicador);
		edtAdicional = (EditText) findViewById(R.id.edtAdicional);
		btnCancelar = (Button) findViewById(R.id.btnCancelar);
		btnInserir = (Button) findViewById(R.id.btnInserir);
		
		// The contracted-amount field starts hidden and is shown only when a "Consumo" indicator
		// is selected.
		txtAdicional.setVisibility(View.GONE);
		edtAdicional.setVisibility(View.GONE);

		String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";

		// Free and paid builds use different preference files, so each keeps its own panel layout.
		if (Funcoes.EhVersaoFree(this)) {
			NomeCfg = "CFG_ChamadasPorOperadora";
		}
	
	    settings = getSharedPreferences(NomeCfg, Context.MODE_MULTI_PROCESS);

        // When nothing is stored, all thirteen indicators count as already on the panel, so only
        // the placeholder shows.
        OrdemItens = settings.getString("OrdemItens", ",1,2,3,4,5,6,7,8,9,10,11,12,13,");
		txtExplicativo.setText(RetornaTextoExplicativo(0)); 

		// List index equals indicator id: index 0 is the prompt, 1 to 13 match indicador_1 to
		// indicador_13 and the ids used in OrdemItens.
		final List<String> arrIndicadores = new ArrayList<String>();
		arrIndicadores.add("Selecione um Indicador");
		arrIndicadores.add("Minhas Operadoras - Local");
		arrIndicadores.add("Minhas Operadoras - DDD");
		arrIndicadores.add("Minhas Operadoras - SMS");
		arrIndicadores.add("Outras Operadoras - Local");
		arrIndicadores.add("Outras Operadoras - DDD");
		arrIndicadores.add("Outras Operadoras - SMS");
		arrIndicadores.add("Consumo Minhas Oper - Local");
		arrIndicadores.add("Consumo Minhas Oper - DDD");
		arrIndicadores.add("Consumo Minhas Oper - SMS");
		arrIndicadores.add("Consumo Outras Oper - Local");
		arrIndicadores.add("Consumo Outras Oper - DDD");
		arrIndicadores.add("Consumo Outras Oper - SMS");
		arrIndicadores.add("Plano Percorrido");
		
        mData.add(Integer.valueOf(R.drawable.operadoraplus128));
        
        // Each check uses the comma-wrapped id, adding the drawable only when that id is absent
        // from the panel list.
        if (!OrdemItens.contains(",1,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_1));
        }
        if (!OrdemItens.contains(",2,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_2));
        }
        if (!OrdemItens.contains(",3,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_3));
        }
        if (!OrdemItens.contains(",4,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_4));
        }
        
        if (!OrdemItens.contains(",5,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_5));
        }
        
        if (!OrdemItens.contains(",6,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_6));
        }

        if (!OrdemItens.contains(",7,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_7));
        }

        if (!OrdemItens.contains(",8,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_8));
        }

        if (!OrdemItens.contains(",9,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_9));
        }

        if (!OrdemItens.contains(",10,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_10));
        }

        if (!OrdemItens.contains(",11,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_11));
        }

        if (!OrdemItens.contains(",12,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_12));
        }
        
        if (!OrdemItens.contains(",13,")) {
            mData.add(Integer.valueOf(R.drawable.indicador_13));
        }
        
        CoverFlowCarousel carousel = (CoverFlowCarousel) findViewById(R.id.carousel);

        BaseAdapter adapter = new MyAdapter(this, mData);
        carousel.setAdapter(adapter);
        
        // Starts on the placeholder, matching the default text set above.
        carousel.setSelection(0);
        carousel.setSlowDownCoefficient(1);
        carousel.setSpacing(0.5f);

    	Carousel.OnItemSelectedListener listener = new Carousel.OnItemSelectedListener(){
			
    		@Override
    		public void onItemSelected(View Item, int position) {

    			try {  
    				
    				// The indicator number is the suffix after "_" in the drawable's resource name
    				String item = getResources().getResourceName(mData.get(position)); 
    				// The full resource name looks like "package:drawable/indicador_7", giving
    				// "7"; the placeholder has no underscore and maps to 0, the prompt.
    				if (item.indexOf("_") < 0) { 
    					item = "0";
    				}
    				else {
    					item = item.substring(item.indexOf("_") + 1);
    				}    				
    				txtExplicativo.setText(RetornaTextoExplicativo(Integer.parseInt(item)));  
    				
         			// For id 7 this yields "Consumo Minhas Oper - Local", so the amount field is
         			// shown; "Plano Percorrido" has no "Consumo" and keeps it hidden.
         			String item1 = arrIndicadores.get(Integer.parseInt(item));
        		 	txtIndicador.setText(item1); 
        		 	
        		 	if (item1.contains("Consumo")) {
            			txtAdicional.setVisibility(View.VISIBLE);
            			edtAdicional.setVisibility(View.VISIBLE);
        		 	}
        		 	else {
            			txtAdicional.setVisibility(View.GONE);
            			edtAdicional.setVisibility(View.GONE);
        		 	}

    			} catch (Exception  e) {}

    		}
    		
    	};
        
    	carousel.setOnItemSelectedListener(listener);
		
		btnInserir.setOnClickListener(new View.OnClickListener() {
		
			@Override
		    public void onClick(View view) {
	
				String item = txtIndicador.getText().toString();

				// Consumption indicators cannot be inserted without an amount; the prompt entry
				// cannot be inserted at all.
				if ((item.contains("Consumo")) && (edtAdicional.getText().toString().equals(""))) {
    				Toast.makeText(NovoIndicadorActivity.this, "Informe o Consumo Contratado para "+item,Toast.LENGTH_LONG).show();
    				return;				
				}
				else if (item.contains("Selecione")) {
    				Toast.makeText(NovoIndicadorActivity.this, "Selecione um indicador para ser inserido",Toast.LENGTH_LONG).show();
    				return;				
				}
				else {

					// The label text is mapped back to its id by position in the list, since the
					// carousel selection is not kept.
					int IdIndicador = arrIndicadores.indexOf(item);  
					
					// An id already present is not written again, though the success toast still
					// shows and the activity still finishes.
					if (!OrdemItens.contains(","+String.valueOf(IdIndicador)+",")) {
				        // With ",1,2," and id 7 the result is ",1,2,7,", keeping the trailing
				        // comma the lookups rely on.
				        OrdemItens = OrdemItens + String.valueOf(IdIndicador) + ",";
		
				        SharedPreferences.Editor editor = settings.edit();
		                editor.putString("OrdemItens", OrdemItens);
		        	    
		        	    // Ids 7 to 12 each store the typed amount under their own key; id 13
		        	    // stores none.
		        	    if (IdIndicador == 7) {
		        	    	editor.putString("MinutosLocalMinhaOperadora", edtAdicional.getText().toString());
		        	    }
		        	    else if (IdIndicador == 8) {
		        	    	editor.putString("MinutosDDDMinhaOperadora", edtAdicional.getText().toString());
		        	    }
		        	    else if (IdIndicador == 9) {
		        	    	editor.putString("QtdSMSMinhaOperadora", edtAdicional.getText().toString());
		        	    } 
		        	    else if (IdIndicador == 10) {
		        	    	editor.putString("MinutosLocalOutrasOperadoras", edtAdicional.getText().toString());
		        	    }
		        	    else if (IdIndicador == 11) {
		        	    	editor.putString("MinutosDDDOutrasOperadoras", edtAdicional.getText().toString());
		        	    }
		        	    else if (IdIndicador == 12) {
		        	    	editor.putString("QtdSMSOutrasOperadoras", edtAdicional.getText().toString());
		        	    } 
			        	
		                // Written synchronously so the new panel order is saved before finish
		                // returns to the caller.
		                editor.commit();
	
				    };

	                Toast.makeText(NovoIndicadorActivity.this, item + " inserido no Painel de Controle",Toast.LENGTH_LONG).show();
	                
					finish();
					
	                return;
	                
				}
				
		    }
		 
		});
		
		
		btnCancelar.setOnClickListener(new View.OnClickListener() {
		 
			@Override
		    public void onClick(View view) {
	
				//Finaliza a Activity
				finish();
		
			}
		
		});
		
    }
	 
    /**
     * Carousel cell that shows one drawable centred on black and dims it to half opacity unless
     * selected.
     */
    public static class MyFrame extends FrameLayout {
        private ImageView mImageView;
        
        public void setImageResource(int resId) {
            mImageView.setImageResource(resId);
        }
        
        public MyFrame(Context context) {
            super(context);
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(mImageView);
            setBackgroundColor(Color.BLACK);
            // Called after mImageView is created, since the override below dereferences it.
            setSelected(false);
        }
        
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
            	mImageView.setAlpha(1.0f);
            } else {
                // not selected
            	mImageView.setAlpha(0.5f);
            }
        }
    }
    
    /**
     * Feeds the carousel from the mData list, which it shares rather than copies.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<Integer> mResourceIds;
        
        public MyAdapter(Context context, ArrayList<Integer> mData) {
            mResourceIds = mData; 
        }

        public int getCount() { 
            return mResourceIds.size();
        }

        public Object getItem(int position) {
            // The modulo keeps any position inside the list; size is at least one because the
            // placeholder is always added.
            return mResourceIds.get(position % mResourceIds.size());
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, 
                ViewGroup parent) {
            
            MyFrame v;
            // Reuses a recycled frame when given one, so only MyFrame instances may be passed back
            // in.
            if (convertView == null) {
            	v = new MyFrame(NovoIndicadorActivity.this);
            } else {
            	v = (MyFrame) convertView;
            }
            v.setImageResource(mResourceIds.get(position % mResourceIds.size()));
            v.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
               } 

            });           
            return v; 
        }
    
    }
    
     private String RetornaTextoExplicativo(int ItemId) {
	    	
        // Ids 1 to 13 map to their description; 0 and any other value return the prompt to pick an
        // indicator.
        return (ItemId == 1) ? "Contador em minutos de chamadas locais efetuadas para minhas operadoras" : (ItemId == 2) ? "Contador em minutos de chamadas DDD efetuadas para minhas operadoras" : 
	    		   (ItemId == 3) ? "Contador de SMS enviados para minhas operadoras" :
	        	   (ItemId == 4) ? "Contador em minutos de chamadas locais efetuadas para outras operadoras" : (ItemId == 5) ? "Contador em minutos de chamadas DDD efetuadas para outras operadoras" : 
	        	   (ItemId == 6) ? "Contador SMS enviados para outras operadoras" :  
	        	   (ItemId == 7) ? "Percentual consumido de seu pacote de chamadas locais efetuadas para minhas operadoras" : (ItemId == 8) ? "Percentual consumido de seu pacote de chamadas DDD efetuadas para minhas operadoras" : 
	   	    	   (ItemId == 9) ? "Percentual consumido de seu pacote de SMS enviados para minhas operadoras" :
	   	    	   (ItemId == 10) ? "Percentual consumido de seu pacote de chamadas locais efetuadas para outras operadoras" : (ItemId == 11) ? "Percentual consumido de seu pacote de chamadas DDD efetuadas para outras operadoras" : 
	   	    	   (ItemId == 12) ? "Percentual consumido de seu pacote de SMS enviados para outras operadoras" :
	   	    	   (ItemId == 13) ? "Percentual percorrido do seu plano" :
	   		       "Selecione um novo indicador para ser inserido no Painel de Controle";
	   		    
	        
	    }
    

}
