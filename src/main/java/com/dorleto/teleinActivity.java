package com.dorleto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class teleinActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telein);
		
		Button btnQuero = (Button)findViewById(R.id.btnQuero);
		btnQuero.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				final String Pkg = "market://details?id=com.teleinapp.principal";
				intent.setData(Uri.parse(Pkg));
				startActivity(intent);
			}
		});
		
		Button btnNaoObrigado = (Button)findViewById(R.id.btnNaoObrigado);
		btnNaoObrigado.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Salva no Settings para não mostrar mais o teleIn
		     	String NomeCfg = (Funcoes.EhVersaoFree(teleinActivity.this.getBaseContext()) ? "CFG_ChamadasPorOperadora" : "CFG_ChamadasPorOperadoraNoAds");
		     	SharedPreferences settings;
		     	// Same preferences name per version as the rest of the app; MODE_MULTI_PROCESS
		     	// lets other processes see the flag.
		     	settings = teleinActivity.this.getSharedPreferences(NomeCfg, MODE_MULTI_PROCESS);
		     	SharedPreferences.Editor editor = settings.edit();
		     	editor.putBoolean("telein", false);
		     	// commit writes synchronously before finish closes the screen.
		     	editor.commit();
				
		     	teleinActivity.this.finish();
			}
		});
	}
}
