/*
 * Terms-of-use screen that the splash opens for a result. Accepting stores Termo as true in the
 * same build-dependent preferences file the splash reads and returns RESULT_OK. Rejecting finishes
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.dorleto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TermosUso extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termos_uso);
		final Button btnAceitar = (Button) this.findViewById(R.id.btnAceitar);
		final Button btnRejeitar = (Button) this.findViewById(R.id.btnRejeitar);
		
		btnAceitar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";
				if (Funcoes.EhVersaoFree(getBaseContext())){
					NomeCfg = "CFG_ChamadasPorOperadora";
				}
				SharedPreferences settings = getSharedPreferences(NomeCfg, MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("Termo", true); // Salva nas configurações que os termos de uso foram aceitos
				// commit writes synchronously, so the flag is stored before the splash checks it
				// again on return.
				editor.commit();

				
			    Intent intent = new Intent();
			    setResult(RESULT_OK,intent);
			    finish();
			}
		});
		
		btnRejeitar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			    finish();
			}
		});
	}


}
