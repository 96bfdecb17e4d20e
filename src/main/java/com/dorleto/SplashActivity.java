/*
 * Splash screen that gates entry to TelecomtrolActivity. It first requires the terms of use to be
 * accepted, then checks that operator, area code and billing day are set, opening the setup screen
 * when they are not. The Licenca flag tells onActivityResult which screen was opened, so it can
 * quit, check again or go on. Once past the checks it waits SPLASH_DISPLAY_LENGTH, runs one widget
 * refresh with a service restart, then shows any stored message read during the check before
 * starting the main screen and finishing.
 */
package com.dorleto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity
{
	/**
	 * Delay in milliseconds between passing the checks and the first refresh run.
	 */
	private int SPLASH_DISPLAY_LENGTH = 2000;
	SharedPreferences settings;
	String UrlMensagem;
	String Msg = "";
	
	Handler mHandlerAtualizaConsumo;
	Handler handler;

    /**
     * True only while the terms screen is the one whose result is awaited.
     */
    Boolean Licenca;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        
        // The preferences file name depends on whether this is the free build; the same choice is
        // repeated below and in TermosUso, so every screen reads and writes one file.
        String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";
        if (Funcoes.EhVersaoFree(getBaseContext())){
 	       	 NomeCfg = "CFG_ChamadasPorOperadora";
        }    
        
        settings = getSharedPreferences(NomeCfg, MODE_MULTI_PROCESS);
         
        Licenca = false;
         VerificarConfiguracoes();   
        

    }

    private void VerificarConfiguracoes(){
        Licenca = false;
        // An empty operator, area code "00" and day 0 are the defaults and are treated as not
        // configured.
        String MinhasOperadoras = settings.getString("MinhaOperadora", "");
        String DDDPadrao = settings.getString("DDDPadrao","00");
        int DiaMes = settings.getInt("DiaMes",0);
 	   	// Kept in the field so PararTimerAtualizacaoConsumo can show it after the refresh.
 	   	Msg = settings.getString("Mensagem","");
 	   	Boolean TermoAceito = settings.getBoolean("Termo", false);
 	   	if (TermoAceito==false){
 	   		Licenca = true;
 	   		// Exibe a tela com os termos de uso
			 Intent i = new Intent(this, TermosUso.class);
			 // With Licenca true, RESULT_OK from this screen leads to a fresh check and any other
			 // result closes the splash.
			 startActivityForResult(i,0);
 	   	}else if (MinhasOperadoras.equals("") || DDDPadrao.equals("00") || DiaMes==0){
 	   		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
 	   		alertbox.setMessage("É necessário configurar os dados de sua operadora");
 	   		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
 	   			public void onClick(DialogInterface arg0, int arg1) {
 	   				 Intent i = new Intent(SplashActivity.this, MainActivity.class);
 	   				 // Licenca stays false here, so whatever result the setup screen returns,
 	   				 // onActivityResult goes on to the delayed refresh without checking again.
 	   				 startActivityForResult(i,0);
 	   			}
 	   		});
 	   		alertbox.show();
 	   		
 	   	}else{
 	   		// Called directly to reuse the normal path: Licenca is false, so it only schedules the
 	   		// delayed refresh.
 	   		onActivityResult(0,RESULT_OK ,null);   		
 	   	} 
        
    }

    public void IniciarTimerAtualizacaoConsumo(){
 	   if (mHandlerAtualizaConsumo == null){
 		   mHandlerAtualizaConsumo = new Handler();
 	   }
 	   
 	   // Removing first leaves at most one pending run even if this is called twice.
 	   mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
 	   mHandlerAtualizaConsumo.postDelayed(mAtualizaConsumo, 1);
        
    }
    
    public void PararTimerAtualizacaoConsumo(){
 	   if (mHandlerAtualizaConsumo != null){
 		   mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
 	   }
 	   // Nulling the handler also stops mAtualizaConsumo from posting itself again at the end of
 	   // its run.
 	   mHandlerAtualizaConsumo = null;
 	   
 	   // The message is stored as "text *url". For "Veja *x", iPosURL is 5, giving text "Veja" and
 	   // URL "x". The character just before the asterisk is dropped; "*x" has no text.
 	   if (!Msg.equals("")){
 		   UrlMensagem = "";
 		   // Mensagem no formato "texto *url"
 		   int iPosURL = Msg.indexOf("*");
 		   if (iPosURL >=0){
 			   UrlMensagem = Msg.substring(iPosURL+1);
 			   Msg = Msg.substring(0,Math.max(iPosURL-1, 0));
 		   }
 		   AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
 		   alertbox.setMessage(Msg);
 		   // Back or a tap outside the dialog counts as "Mais Tarde".
 		   alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
 			   public void onCancel(DialogInterface arg0) {
 				   // Cancelling leaves "Mensagem" stored, as "Mais Tarde" does, so the message is
 				   // shown again on the next start.
 				   Executar();
 			   }
 		   });
 	        String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";
 		       if (Funcoes.EhVersaoFree(getBaseContext())){
 		    	   NomeCfg = "CFG_ChamadasPorOperadora";
 		       }    
 		       
 		       // This local shadows the field; the button listeners below capture it to clear the
 		       // message.
 		       SharedPreferences settings = getSharedPreferences(NomeCfg, MODE_MULTI_PROCESS);
 		        
 		   if (UrlMensagem.equals("")){
 		   		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
 		   			public void onClick(DialogInterface arg0, int arg1) {
 	 		   			//Zerar a mensagem
 		 		        SharedPreferences.Editor editor = settings.edit();
 		 		        editor.putString("Mensagem", "");
 		 		        editor.commit();

 	 		        	Executar();
 		   			}
 		   		});
 		       }else{
 		   		alertbox.setNeutralButton("Mais Tarde", new DialogInterface.OnClickListener() {
 		   			public void onClick(DialogInterface arg0, int arg1) {
 		   				// Não acessar
 		   				Executar();
 		   			}
 		   		});
 		   		alertbox.setPositiveButton("Acessar", new DialogInterface.OnClickListener() {
 		   	
 		   			public void onClick(DialogInterface arg0, int arg1) {
 		   				// indexOf > 0 matches only when the text is found after the first
 		   				// character; such URLs open a market details link instead of the browser.
 		   				if (UrlMensagem.indexOf("play.google.com") > 0)
 		   				{
 		   					Intent intent = new Intent(Intent.ACTION_VIEW);
 		   					intent.setData(Uri.parse("market://details?id=com.example.operadoraplus"));
 		   					startActivity(intent);
 		   				}else{
 		   					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlMensagem));
 		   					startActivity(browserIntent);				
 		   				}
 		   				
 		 		        //Zerar a mensagem
 		 		        SharedPreferences.Editor editor = settings.edit();
 		 		        editor.putString("Mensagem", "");
 		 		        editor.commit();

 	 		        	Executar();
 		   			}
 		   		});
 		   			
 		       }
 		       alertbox.show();   
 		   
 	   }else{
 		   Executar();		   
 	   }

    }

    private void Executar(){
 	   // Finishing the splash means Back from the main screen does not return here.
 	   Intent mainIntent = new Intent(SplashActivity.this, TelecomtrolActivity.class);
         SplashActivity.this.startActivity(mainIntent);
         SplashActivity.this.finish();
        
    }

    
    private Runnable mAtualizaConsumo = new Runnable(){
 	   @Override
 	   public void run(){
 		   // Funcoes.AtualizandoWidget is a shared flag; while it is true, each run only posts
 		   // itself again after 1000 ms. When false, it sets the flag and does the update once:
 		   // stop the service if running, refresh, then start the service.
 		   if (Funcoes.AtualizandoWidget==false){
 			   Funcoes.GravaLog("Atualizando tela");
 			   Funcoes.AtualizandoWidget = true;
 			   
 			  Intent iSrv = new Intent(SplashActivity.this, srvChamadasPorOperadoraNoAds.class);
 		 	   try{
 				   if (Funcoes.isServiceRunning(SplashActivity.this) == true){
 					   Funcoes.GravaLog("Parando serviço");
 					   stopService(iSrv);
 				   }			   
 	       	}catch(Exception e2){
 	       		e2.printStackTrace();
 	       	}
 		   
 	        String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";
 		       if (Funcoes.EhVersaoFree(getBaseContext())){
 		    	   NomeCfg = "CFG_ChamadasPorOperadora";
 		       }    
 		       
 		       SharedPreferences settings = getSharedPreferences(NomeCfg, MODE_MULTI_PROCESS);
 			   
 			   Funcoes.GravaLog("Atualizando chamadas");
 			   Funcoes.RefreshWidget(SplashActivity.this, settings, getContentResolver());
 			   Funcoes.GravaLog("Iniciando serviço");
     	       startService(iSrv);
     	       
 			   // Stopping the timer here nulls the handler, so the re-post check below is skipped
 			   // and control moves to the message dialog or Executar.
 			   PararTimerAtualizacaoConsumo();
 		   }
 		   
		    if (mHandlerAtualizaConsumo!=null){
		    	mHandlerAtualizaConsumo.postDelayed(this, 1000);
		    }
 	   }    	
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	   // The terms screen's reject button finishes without setting a result, which arrives here as
 	   // RESULT_CANCELED and closes the app.
 	   if (resultCode!=RESULT_OK && Licenca)
 	   {
 		   finish(); //Se cancelou a leitura da licença, sair
 	   }else if (Licenca==false){
	 	   // Kept in a field so onDestroy can drop this delayed start if the user leaves during
	 	   // the wait.
	 	   handler = new Handler();
	   		handler.postDelayed(new Runnable() {
	 			@Override
	 			public void run() {
	 				IniciarTimerAtualizacaoConsumo();
	 			}
 			}, SPLASH_DISPLAY_LENGTH);

 	   }else{
 		   //Verificar as configurações novamente
            VerificarConfiguracoes();
 		   
 	   }
    }

    /**
     * Leaving the splash, by Back or after Executar, drops the delayed start and the waiting
     * refresh.
     */
    @Override
    protected void onDestroy() {
 	   if (handler != null)
 		   handler.removeCallbacksAndMessages(null);
 	   if (mHandlerAtualizaConsumo != null)
 		   mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
 	   super.onDestroy();
    }
}
