/*
 * Main summary screen. It reads plan settings from shared preferences and opens the call database
 * adapter held in the VariaveisGlobais singleton. For the period selected in a cursor, it shows
 * local, DDD and SMS usage split between the MinhasOperadoras group and the Outras group, with
 * each figure drawn on a ProgressWheel against its package size. Buttons set ObjAnimacao and
 * Filtro and start a slide-out animation; the slide-out end listeners call MudarPeriodo or
 * MostrarConsumo and slide the views back in. MudarPeriodo turns the JSON from
 * Funcoes.CalcularConsumo into the usage fields, and MostrarConsumo combines those fields
 * according to the filter. InicioActivity must run before the buttons, listeners and refresh timer
 * are usable.
 */
package com.dorleto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumoActivity extends Activity{
	
	/**
	 * pb1 to pb3 draw local, DDD and SMS for the MinhasOperadoras group, and pb4 to pb6 draw the
	 * same three for the Outras group, as wired in MostrarConsumo.
	 */
	ProgressWheel  pb1, pb2, pb3, pb4, pb5, pb6;

	/**
	 * Rows of billing periods whose column 0 is the period text; the cursor position is the period
	 * currently selected, and MudarPeriodo reads that row.
	 */
	Cursor curPeriodos;
	
	ImageView imgMinhaOperadora;
    TextView txtPeriodo, txtLocal, txtDDD, txtSMS;
    TextView txtOutrasLocal, txtOutrasDDD, txtOutrasSMS;	
    TextView titLocalOutras, titMinhaOperadora, titDDDOutras, titOutrasOperadoras, titSMSOutras, txtFiltro;
    TextView txtPlanoPercorrido, txtChamadasPendentes, txtSMSPendentes, txtPainelDesabilitado;
    Animation animationSlideInLeft, animationSlideOutLeft, animationSlideOutRight, animationSlideInRight;
    /**
     * ObjAnimacao names the view whose slide is running, either "txtPeriodo" or "layResumo"; both
     * slide-out end listeners share it to decide what to redraw. MinhasOperadoras is the raw
     * preference value and can hold a comma-separated list.
     */
    String ObjAnimacao = "", MinhasOperadoras;
	
    /**
     * Usage totals for the shown period, copied from the JSON of CalcularConsumo in MudarPeriodo
     * and read by MostrarConsumo.
     */
    float MinMinhasOperadoras = 0, MinOutrasOperadoras = 0, MinMinhasOperadorasDDD = 0, MinOutrasOperadorasDDD = 0; 
    int QtdMinhasOperadorasSMS = 0, QtdOutrasOperadorasSMS = 0; 
    /**
     * The Sinc counterparts of the totals above; the LOCAL filter leaves them out, SINC shows only
     * them, and TOTAL adds them to the plain ones.
     */
    float MinMinhasOperadorasSinc = 0, MinOutrasOperadorasSinc = 0, MinMinhasOperadorasDDDSinc = 0, MinOutrasOperadorasDDDSinc = 0; 
    int QtdMinhasOperadorasSMSSinc = 0, QtdOutrasOperadorasSMSSinc = 0; 
    /**
     * Package sizes parsed from preferences in InicioActivity; they are the denominators of the
     * wheels and the values the STATUS filter displays.
     */
    int PacoteMinutosLocalMinhaOperadora = 0, PacoteMinutosDDDMinhaOperadora = 0, PacoteQtdSMSMinhaOperadora = 0;
    int PacoteMinutosLocalOutrasOperadoras = 0, PacoteMinutosDDDOutrasOperadoras = 0, PacoteQtdSMSOutrasOperadoras = 0;
    /**
     * Filtro holds TOTAL, LOCAL, SINC or STATUS as set by the filter buttons, and the animation
     * end listeners read it. UrlMensagem holds the part of the stored message after its asterisk.
     */
    String Filtro = "TOTAL", UrlMensagem;
    Button btnTotal;
    
   
    
    LinearLayout layResumo, layResumoOutras, layPainelControle; 
   
    //Inicia o SharedPreferences
    SharedPreferences settings;
    
    InterstitialAd interstitial;
    
    /**
     * Null whenever the refresh timer is stopped; the refresh runnable checks it before posting
     * itself again.
     */
    Handler mHandlerAtualizaConsumo;
    
    AdView adView;
   
    
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Runs for any request or result code; the only launches for a result open MainActivity.
    // Clearing settings and rerunning InicioActivity reloads preferences, rebinds listeners and
    // raises the visit counter once more.
    settings = null;
    InicioActivity();
  }

  
    /**
     * Tells whether a package with this name is installed: getPackageInfo throws
     * NameNotFoundException when it is absent, which maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
    	PackageManager packageManager = getPackageManager();
    	boolean app_installed = false;
    	try {
    	packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
    	app_installed = true;
    	} catch (PackageManager.NameNotFoundException e) {
    	app_installed = false;
    	}
    	return app_installed;
    	}
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
              
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.resumo); 
        
        // The views bound here are used by InicioActivity in both of its branches, so they are
        // looked up before it runs.
        pb1 = (ProgressWheel) findViewById(R.id.progress1);
        pb2 = (ProgressWheel) findViewById(R.id.progress2);
        pb3 = (ProgressWheel) findViewById(R.id.progress3);
        pb4 = (ProgressWheel) findViewById(R.id.progress4);
        pb5 = (ProgressWheel) findViewById(R.id.progress5);
        pb6 = (ProgressWheel) findViewById(R.id.progress6);
        
        txtPlanoPercorrido = (TextView) findViewById(R.id.txtPlanoPercorrido);
        txtChamadasPendentes = (TextView) findViewById(R.id.txtChamadasPendentes);
        txtSMSPendentes = (TextView) findViewById(R.id.txtSMSPendentes);
        txtPainelDesabilitado = (TextView) findViewById(R.id.txtPainelDesabilitado);
        layPainelControle = (LinearLayout) findViewById(R.id.layPainelControle);
        

      //**AdMob Config    
	    	if (Funcoes.EhVersaoFree(getBaseContext()))
		    {
		      // Create an ad.
			  adView = new AdView(this);
			  adView.setAdUnitId("YOUR_AD_UNIT_ID");
			  adView.setAdSize(AdSize.BANNER);
			
			  // Add the AdView to the view hierarchy.
			  LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutAdMob);
			  layout.addView(adView);
			 
			
			  // Create an ad request.
			  AdRequest adRequest = new AdRequest.Builder().build();
			  
			  // Start loading the ad in the background.
			  adView.loadAd(adRequest);
		    }  
      //**AdMob Config    
	    
	  VariaveisGlobais.getInstance().db = new dbChamadasPorOperadoraNoAdsAdapter(ResumoActivity.this);		  
	  // The adapter is opened once per activity and closed in onDestroy. MudarPeriodo,
	  // InicioActivity and the detail button all reach it through the singleton.
	  VariaveisGlobais.getInstance().db.open();
	    
	  // When EhVersaoFree is false and the named package is installed, only the dialog appears and
	  // InicioActivity never runs. In that case layResumo and the other fields bound there stay
	  // null, which is why onPause checks layResumo.
	  if (!Funcoes.EhVersaoFree(getBaseContext()) && appInstalledOrNot("com.chamadasporoperadora"))
	  {
		  AlertDialog.Builder alertbox = new AlertDialog.Builder(this);	          
		  // seta a mensagem para ser exibida
		  alertbox.setMessage("É preciso desinstalar a versão free antes de usar a versão personal");
		  // adiciona o botão e a ação para o clique no botao
		  alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface arg0, int arg1) {
				  
			  	ResumoActivity.this.finish();
			  	// finish alone would only close this screen; System.exit then ends the whole
			  	// process.
			  	System.exit(0);              	
			  }	
		  });
		  alertbox.show();	
	  }
	  else
	    InicioActivity();	  
	    
  }

	/**
	 * Loads settings and either asks for the missing plan configuration or binds the summary
	 * views, buttons and animations. It then selects the current period, shows the pending
	 * counters, starts the refresh and shows any stored message. Reached from onCreate and again
	 * from onActivityResult, so everything here must tolerate running more than once.
	 */
	private void InicioActivity() {
	
    	String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";
    	if (Funcoes.EhVersaoFree(getBaseContext()))
    		NomeCfg = "CFG_ChamadasPorOperadora";
    		
	    // The free and paid builds read different preference files.
	    settings = getSharedPreferences(NomeCfg, MODE_MULTI_PROCESS);        
	    
	    // The day of the month, from 1 to 31, is used as the visit counter's default and in the
	    // low-visits check below.
	    int Dia = Integer.parseInt((String) DateFormat.format("dd", new Date(System.currentTimeMillis())));	            
	    // On the first run the counter starts at today's day. For example, on day 12 the default
	    // is 12, and the value stored and used is 13.
	    int iVisitas = settings.getInt("Visitas", Dia);	    
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("Visitas", ++iVisitas);
	    editor.putInt("AlertaDiaRecurso", Dia);
	    editor.commit();
	    
	    // With UsarTodosRecursos off, the global Visitas is 0, which skips the low-visits warning
	    // later on.
	    if (settings.getBoolean("UsarTodosRecursos", true))
	    	VariaveisGlobais.getInstance().Visitas = iVisitas;
	    else
	    	VariaveisGlobais.getInstance().Visitas = 0;

	    // The Alerta preference chooses between the control panel and the text shown in its place.
	    if (settings.getBoolean("Alerta", false))
	    {
	    	layPainelControle.setVisibility(View.VISIBLE);
	    	txtPainelDesabilitado.setVisibility(View.GONE);            	            	
	    }
	    else
	    {
	    	layPainelControle.setVisibility(View.GONE);
	    	txtPainelDesabilitado.setVisibility(View.VISIBLE);            	            	
	    }
	    
	    
	    MinhasOperadoras = settings.getString("MinhaOperadora","");
	    String DDDPadrao = settings.getString("DDDPadrao", "00");
	    
	    int DiaMes = settings.getInt("DiaMes", 0);
	    
	    // All three values are required: a non-empty operator, a DDD other than "00" and a billing
	    // day other than 0. If any is missing, only the dialog is shown, and nothing below the
	    // else is bound.
	    if (MinhasOperadoras.equals("") || DDDPadrao.equals("00") || DiaMes == 0)
	    {
	        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);	          
	        // seta a mensagem para ser exibida
	        alertbox.setMessage("É necessário configurar os dados de sua operadora");
	        // adiciona o botão e a ação para o clique no botao
	        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface arg0, int arg1) {
	            	Intent i = new Intent(ResumoActivity.this, MainActivity.class);								
	    	        // A launch for a result brings control back through onActivityResult, which
	    	        // reruns this method with the new settings.
	    	        startActivityForResult(i, 0);  		            	
	            }	
	        });
	        alertbox.show();	        
	    }
	    else
	    {
	        
	    	String  MinutosLocalMinhaOperadora;
	    	String MinutosDDDMinhaOperadora;
	    	String QtdSMSMinhaOperadora;
	    	String MinutosLocalOutrasOperadoras; 
	    	String MinutosDDDOutrasOperadoras; 
	    	String QtdSMSOutrasOperadoras;
	    	
	    	
	    	// The value is read again from the same settings, so it matches the check above.
	    	MinhasOperadoras = settings.getString("MinhaOperadora","");	        
	        
	        // A missing key gives "0". A value that is blank after trimming becomes 0, and any
	        // other text goes to Integer.parseInt, so " " gives 0 and "300" gives 300. The five
	        // blocks below follow the same rule.
	        MinutosLocalMinhaOperadora = settings.getString("MinutosLocalMinhaOperadora", "0");
	        if (MinutosLocalMinhaOperadora.trim().equals(""))
	        	PacoteMinutosLocalMinhaOperadora = 0;
	        else
		        PacoteMinutosLocalMinhaOperadora = Integer.parseInt(MinutosLocalMinhaOperadora);
	        
	        MinutosDDDMinhaOperadora = settings.getString("MinutosDDDMinhaOperadora", "0");
	        if (MinutosDDDMinhaOperadora.trim().equals(""))
	        	PacoteMinutosDDDMinhaOperadora = 0;
	        else
	        	PacoteMinutosDDDMinhaOperadora = Integer.parseInt(MinutosDDDMinhaOperadora);
	        
	        QtdSMSMinhaOperadora = settings.getString("QtdSMSMinhaOperadora", "0");
	        if (QtdSMSMinhaOperadora.trim().equals(""))
	        	PacoteQtdSMSMinhaOperadora = 0;
	        else
	        	PacoteQtdSMSMinhaOperadora = Integer.parseInt(QtdSMSMinhaOperadora);
	        
	        MinutosLocalOutrasOperadoras = settings.getString("MinutosLocalOutrasOperadoras", "0");
	        if (MinutosLocalOutrasOperadoras.trim().equals(""))
	        	PacoteMinutosLocalOutrasOperadoras = 0;
	        else
	        	PacoteMinutosLocalOutrasOperadoras = Integer.parseInt(MinutosLocalOutrasOperadoras);
	        
	        MinutosDDDOutrasOperadoras = settings.getString("MinutosDDDOutrasOperadoras", "0");
	        if (MinutosDDDOutrasOperadoras.trim().equals(""))
	        	PacoteMinutosDDDOutrasOperadoras = 0;
	        else
	        	PacoteMinutosDDDOutrasOperadoras = Integer.parseInt(MinutosDDDOutrasOperadoras);
	        
	        QtdSMSOutrasOperadoras = settings.getString("QtdSMSOutrasOperadoras", "0");
	        if (QtdSMSOutrasOperadoras.trim().equals(""))
	        	PacoteQtdSMSOutrasOperadoras = 0;
	        else
	        	PacoteQtdSMSOutrasOperadoras = Integer.parseInt(QtdSMSOutrasOperadoras);
	        
	        layResumo = (LinearLayout) findViewById(R.id.layResumo);
	        layResumoOutras = (LinearLayout) findViewById(R.id.layResumoOutras);
	        
	        imgMinhaOperadora = (ImageView) findViewById(R.id.imgMinhaOperadora);
	        txtPeriodo = (TextView) findViewById(R.id.txtPeriodo);
	        txtLocal = (TextView) findViewById(R.id.txtLocal);
	        txtDDD = (TextView) findViewById(R.id.txtDDD);
	        txtSMS = (TextView) findViewById(R.id.txtSMS);

	        txtOutrasLocal = (TextView) findViewById(R.id.txtOutrasLocal);
	        txtOutrasDDD = (TextView) findViewById(R.id.txtOutrasDDD);
	        txtOutrasSMS = (TextView) findViewById(R.id.txtOutrasSMS);

	        
	        txtFiltro = (TextView) findViewById(R.id.txtFiltro); 
	        
	        titMinhaOperadora = (TextView) findViewById(R.id.titMinhaOperadora);
	        titOutrasOperadoras = (TextView) findViewById(R.id.titOutrasOperadoras);
	        
	        titLocalOutras = (TextView) findViewById(R.id.titLocalOutras);
	        titDDDOutras = (TextView) findViewById(R.id.titLocalOutras);
	        titSMSOutras = (TextView) findViewById(R.id.titLocalOutras);
                
	        
	        // The operator icon is set from MinhasOperadoras before any usage is drawn.
	        TrocaImagemMinhaOperadora();
	            
	        

	        // All four slides last 500 ms. Only the two slide-out listeners act on the end of an
	        // animation, so every redraw happens after a view has slid out.
	        animationSlideInLeft = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
	        animationSlideInLeft.setDuration(500);
	        animationSlideInLeft.setAnimationListener(animationSlideInLeftListener);

	        animationSlideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
	        animationSlideOutLeft.setDuration(500);
	        animationSlideOutLeft.setAnimationListener(animationSlideOutLeftListener);
	        
	        animationSlideOutRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	        animationSlideOutRight.setDuration(500);
	        animationSlideOutRight.setAnimationListener(animationSlideOutRightListener);

	        animationSlideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
	        animationSlideInRight.setDuration(500);
	        animationSlideInRight.setAnimationListener(animationSlideInRightListener);
	        
	        Button btnPeriodoDir = (Button) findViewById(R.id.btnPeriodoDir);
	        btnPeriodoDir.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {

	    			// The cursor moves before the animation starts, so MudarPeriodo in the end
	    			// listener reads the new row.
	    			ObjAnimacao = "txtPeriodo";
	            	// This button steps to the previous row. At position 0 it only shows a toast
	            	// and leaves the cursor and ObjAnimacao's view as they are.
	            	if (curPeriodos.getPosition() > 0)
	            	{            	
		    			curPeriodos.moveToPrevious();
	    				txtPeriodo.startAnimation(animationSlideOutLeft);
	            	}
	            	else
	            		Toast.makeText(getBaseContext(), "Fim dos períodos", Toast.LENGTH_SHORT).show();
	            }
	        });
	        
	        Button btnPeriodoEsq = (Button) findViewById(R.id.btnPeriodoEsq);
	        btnPeriodoEsq.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	
	    			ObjAnimacao = "txtPeriodo"; 
	            	// This button steps to the next row, stopping at the last one (count minus 1).
	            	if (curPeriodos.getPosition() < curPeriodos.getCount() - 1)
	            	{    			
		            	curPeriodos.moveToNext();	            	
						txtPeriodo.startAnimation(animationSlideOutRight);                
	            	}
	            	else
	            		Toast.makeText(getBaseContext(), "Fim dos períodos", Toast.LENGTH_SHORT).show();
	            }
	        });
	        

	        // Kept in a field because MudarPeriodo and the refresh runnable call performClick on
	        // it to reset the filter to TOTAL and redraw.
	        btnTotal = (Button) findViewById(R.id.btnTotal);        
	        btnTotal.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	txtFiltro.setText("Consumo Total");
	            	Filtro = "TOTAL";
	            	TrocaConsumo();
	            }
	        });
	        
	        Button btnMeuCel = (Button) findViewById(R.id.btnMeuCel);        
	        btnMeuCel.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	txtFiltro.setText("Consumo Meu Celular");
	            	Filtro = "LOCAL";
	            	TrocaConsumo();
	            }
	        });

	        Button btnSincCel = (Button) findViewById(R.id.btnSincCel);        
	        btnSincCel.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	txtFiltro.setText("Consumo Celular Sincronizado");
	            	Filtro = "SINC";
	            	TrocaConsumo();
	            }
	        });
	        
	        Button btnStatus = (Button) findViewById(R.id.btnStatus);        
	        btnStatus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	txtFiltro.setText("Dados Meu Plano");
	            	Filtro = "STATUS";
	            	TrocaConsumo();
	            }
	        });
	        
	        Button btnDetalhado = (Button) findViewById(R.id.btnDetalhado);        
	        btnDetalhado.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	
	            	// The detail screen opens only when the global call cursor exists and has
	            	// rows; otherwise a dialog says there are none.
	            	if (VariaveisGlobais.getInstance().curChamadasPeriodo != null && VariaveisGlobais.getInstance().curChamadasPeriodo.getCount() > 0)
	            	{
		            	if (Funcoes.EhVersaoFree(getBaseContext()))
		            	{	            		
		            		// Create an ad.
		            		interstitial = new InterstitialAd(ResumoActivity.this);
		            		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		
		            		// Create ad request.
		            		AdRequest adRequestIn = new AdRequest.Builder().build();
		
		            		// Begin loading your interstitial.
		            		interstitial.loadAd(adRequestIn);	   
		     	           
		     	            // Set Ad Listener to use the callbacks below
		     	            interstitial.setAdListener(new AdListener() {
		     	                public void onAdLoaded() {
		     	                    displayInterstitial();
		     	                }
		     	            });            
		            	}   	            		
	            		// The global menu position is set before the activity starts.
	            		VariaveisGlobais.MenuPositionSelected = 1;
	            		Intent i = new Intent(ResumoActivity.this, TelecomtrolActivity.class);								
	    	        	startActivity(i);
	            	}
	            	else
	    	        {
	    		        AlertDialog.Builder alertbox = new AlertDialog.Builder(ResumoActivity.this);	          
	    		        // seta a mensagem para ser exibida
	    		        alertbox.setMessage("Não existem registros de ligações");
	    		        // adiciona o botão e a ação para o clique no botao
	    		        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() { 
	    		            public void onClick(DialogInterface arg0, int arg1) {
	    		            }	
	    		        });
	    		        alertbox.show();	  	            		
	    	        }
	            }
	        });

	        
	        // dtFiltro is derived from the billing day and drives the period text, the
	        // elapsed-days percentage and both pending counters.
	        Date dtFiltro = Funcoes.RetornaDataFiltro(DiaMes);           
	        
	  
	        /*****ANALÍTICO*****/	    	            	        
	        
	        String Periodo = Funcoes.RetornaPeriodoAtual(dtFiltro);	              
	        curPeriodos = VariaveisGlobais.getInstance().db.ObterPeriodos(Periodo);
	        
	        // If no stored period matches, the current period text is shown and the consumption
	        // for it is computed; the JSON result is not used here. Otherwise the cursor starts on
	        // its first row.
	        if (curPeriodos != null && curPeriodos.getCount() == 0)
	        {
	        	txtPeriodo.setText(Periodo);
	        	
	        	Funcoes.CalcularConsumo(Periodo, MinhasOperadoras, VariaveisGlobais.getInstance().db);
			}
	        else
	        {
	        	if (curPeriodos != null)
	        		curPeriodos.moveToFirst();
	        }	        
	        
	        // Warns only when the counter trails the day of the month by more than 5. For example,
	        // 3 visits on day 20 gives 8 < 20, so the toast appears, while 16 visits gives 21, so
	        // it does not.
	        if (VariaveisGlobais.getInstance().Visitas > 0)
	        {
			    if ((VariaveisGlobais.getInstance().Visitas + 5) < Dia) 
			    {
			    	Toast.makeText(getBaseContext(), "A sua quantidade de visitas ao App esta abaixo do esperado. Os recursos adicionais como Alertas e Detalhamento das ligações estão desativados!", Toast.LENGTH_LONG).show();
			    }	        	
	        }
	        
	        // The value is truncated to an int and stored globally; CarregarProgressBar compares
	        // every wheel against it.
	        VariaveisGlobais.getInstance().PercentualDiasCorrido = (int)Funcoes.RetornaPercentualCorridoPeriodo(dtFiltro);
	         
	        // Last read ids default to 0 when never stored; the second argument of
	        // CalculaChamadasPendentes is true for calls and false for SMS.
	        Long UltimoIdLido = settings.getLong("UltimoIdLido", 0);
	        Long UltimoIdLidoSMS = settings.getLong("UltimoIdLidoSMS", 0);
	        
		    int ChamadasPendentes = Funcoes.CalculaChamadasPendentes(dtFiltro, UltimoIdLido, getContentResolver(), true);
		    int SMSPendentes = Funcoes.CalculaChamadasPendentes(dtFiltro, UltimoIdLidoSMS, getContentResolver(), false);
		    
	        txtChamadasPendentes.setText(String.valueOf(ChamadasPendentes));
	        
	        // Color scale for a count: above 20 is red, 11 to 20 is yellow, 1 to 10 is green, and
	        // 0 or less is white. For example, 15 pending calls show in yellow.
	        if (ChamadasPendentes > 20)
	        	txtChamadasPendentes.setTextColor(Color.RED);
	        else if (ChamadasPendentes > 10)
	        	txtChamadasPendentes.setTextColor(Color.YELLOW);
	        else if (ChamadasPendentes > 0)
	        	txtChamadasPendentes.setTextColor(Color.GREEN);
	        else
	        	txtChamadasPendentes.setTextColor(Color.WHITE);

	        txtSMSPendentes.setText(String.valueOf(SMSPendentes));
	        
	        // The SMS counter uses the same thresholds as the call counter.
	        if (SMSPendentes > 20)
	        	txtSMSPendentes.setTextColor(Color.RED);
	        else if (SMSPendentes > 10)
	        	txtSMSPendentes.setTextColor(Color.YELLOW);
	        else if (SMSPendentes > 0)
	        	txtSMSPendentes.setTextColor(Color.GREEN);
	        else
	        	txtSMSPendentes.setTextColor(Color.WHITE);
	        
	        txtPlanoPercorrido.setText(String.valueOf(VariaveisGlobais.getInstance().PercentualDiasCorrido) + "%");

	        
	        // Schedules a refresh almost at once; it restarts the service and loads the period
	        // from the cursor.
	        IniciarTimerAtualizacaoConsumo();
	        
	        
	        String Msg = settings.getString("Mensagem", "");
	            
	        if (!Msg.equals(""))
	        {
	        	// Cleared first so that a message without an asterisk leaves no URL from a
	        	// previous run.
	        	UrlMensagem = "";
	        	
	        	// The stored message has the form text*url. The character just before the asterisk
	        	// is dropped as well, so "Novidade *x" shows "Novidade"; "*x" has no text.
	        	int iPosURL = Msg.indexOf("*");
	        	
	        	if (iPosURL >= 0)
	        	{
	        		UrlMensagem = Msg.substring(iPosURL + 1);
	        		Msg = Msg.substring(0, Math.max(iPosURL - 1, 0));
	        	}
	        	
	            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);	          
	            // seta a mensagem para ser exibida
	            alertbox.setMessage(Msg);
	            
	            // Without a URL there is a single OK button, and it erases the stored message so
	            // it is shown only once.
	            if (UrlMensagem.equals(""))
	            	alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface arg0, int arg1) {
	            			SharedPreferences.Editor editor = settings.edit();
	            			editor.putString("Mensagem", "");
	            			editor.commit();
	            		}         
	            	});	           
	            else
	            {
	            	// "Mais Tarde" closes the dialog and leaves the message stored, so it appears
	            	// again the next time this method runs.
	            	alertbox.setNeutralButton("Mais Tarde", new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface arg0, int arg1) {
	 
	            		}         
	            	});
	            	
	            	alertbox.setPositiveButton("Acessar", new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface arg0, int arg1) {
	            			
	            			// indexOf > 0 means the host text occurs after the first character. In
	            			// that case a fixed market details page opens instead of the URL
	            			// itself. The message is erased after either branch.
	            			if (UrlMensagem.indexOf("play.google.com") > 0)
	            			{
	            				Intent intent = new Intent(Intent.ACTION_VIEW);
		            			intent.setData(Uri.parse("market://details?id=com.richenri.operadoraplus"));
			    				startActivity(intent);
	            			}
	            			else
	            			{
		            			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlMensagem));
		            			startActivity(browserIntent);
	            			}
	            				
	            			SharedPreferences.Editor editor = settings.edit();
	            			editor.putString("Mensagem", "");
	            			editor.commit();
	            		}
	            		
	            	});
	            }
	            	

	            alertbox.show();
	        }
	        //FIM MENSAGEM
	        

	        if ((!MinhasOperadoras.equals("") && !DDDPadrao.equals("00")) || DiaMes > 0)
	        {
	        	if (settings.getBoolean("telein", true) && !appInstalledOrNot("com.teleinapp.principal"))
	        	{
	            	Intent i = new Intent(ResumoActivity.this, teleinActivity.class);								
		        	startActivity(i);  		            			        		
	        	}
	        }	        	
	            
	    }
	}
    
  /**
   * Called from the interstitial's onAdLoaded and shows the ad only if it reports itself as
   * loaded.
   */
  public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	  }
	 
	  @Override
	  protected void onPause() {
		  
	    super.onPause();	    

	    // The views are bound only after InicioActivity passes its configuration check;
	    // layResumoOutras and txtPeriodo are bound in the same branch, so checking layResumo
	    // covers all three.
	    if (layResumo != null)
	    {
	    	layResumo.clearAnimation();
	    	layResumoOutras.clearAnimation();
		    txtPeriodo.clearAnimation();	    	
	    }
	 }
	 
	  @Override
	  protected void onDestroy() {
	    // A refresh still waiting for another one to end would run after the database is closed.
	    PararTimerAtualizacaoConsumo();
	    if (VariaveisGlobais.getInstance().db != null)
	    {
	    	// The global reference is set to null after closing, so the singleton does not keep a
	    	// closed adapter.
	    	VariaveisGlobais.getInstance().db.close();
	    	VariaveisGlobais.getInstance().db = null;
	    }
	    
	    super.onDestroy();
	    
	  }
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	super.onCreateOptionsMenu(menu);

	    	// onOptionsItemSelected dispatches on these titles and not on item ids, so any change
	    	// to a title here must also be made there.
	    	MenuItem itemCad = menu.add(0, 0, 0, "Configurações");
	    	itemCad.setIcon(R.drawable.setting);
	    	itemCad.setShortcut('0', 'n');

	    	MenuItem itemAvaliar = menu.add(0, 2, 2, "Avaliar");
	    	itemAvaliar.setIcon(R.drawable.rating);
	    	itemAvaliar.setShortcut('2', 'a');

	    	MenuItem ItemShare = menu.add(0, 3, 3, "Share");
	    	ItemShare.setIcon(R.drawable.share);
	    	ItemShare.setShortcut('3', 's');			

	    	MenuItem itemAtualizar = menu.add(0, 4, 4, "Atualizar");
	    	itemAtualizar.setIcon(R.drawable.refresh);
	    	itemAtualizar.setShortcut('4', 'r');	    	

	    	MenuItem itemAjuda = menu.add(0, 5, 5, "Ajuda");
	    	itemAjuda.setIcon(R.drawable.ajuda);
	    	itemAjuda.setShortcut('5', 'j');	    	
	    	
	    	
	    	// The upgrade item is added only when EhVersaoFree returns true.
	    	if (Funcoes.EhVersaoFree(getBaseContext()))
	    	{
		    	MenuItem itemUpgrade = menu.add(0, 5, 5, "Upgrade NoAds");
		    	itemUpgrade.setIcon(R.drawable.chamadasporoperadora32);
		    	itemUpgrade.setShortcut('6', 'u');	    	

	    	}
	    	
	    	// "Discador Inteligente Telein" is added only when the checked package is absent,
	    	// while "Conheça a Telein" is always added.
	    	if (!appInstalledOrNot("com.teleinapp.principal"))
	    	{
	    		MenuItem itemTelein = menu.add(0, 6, 6, "Discador Inteligente Telein");
	    		itemTelein.setIcon(R.drawable.telein);
	    		itemTelein.setShortcut('7', 't');
	    	}
	    	
	    	MenuItem itemTelein = menu.add(0, 7, 7, "Conheça a Telein");
    		itemTelein.setIcon(R.drawable.telein);
    		itemTelein.setShortcut('8', 'c');

	    	
	    	return true;
	    }

	    @SuppressLint("NewApi")
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    
	        // Items are matched by their exact title text. An unmatched title does nothing, and
	        // true is still returned.
	        if (item.getTitle().equals("Configurações")) 
	        {

	        	// The service is stopped before the settings screen opens. It starts again on the
	        	// next refresh, which InicioActivity schedules after onActivityResult.
	        	if (Funcoes.isServiceRunning(this))
		        {
	        		Intent i = new Intent(ResumoActivity.this, srvChamadasPorOperadoraNoAds.class);		        	
		        	stopService(i);
		        }
	        	
	            Intent i = new Intent(ResumoActivity.this, MainActivity.class);								
    	        startActivityForResult(i, 0);  		
	        
	        } else if(item.getTitle().equals("Avaliar")){
	        	
			     Intent intent = new Intent(Intent.ACTION_VIEW);
			     // The package of the market page is chosen by EhVersaoFree.
			     if (Funcoes.EhVersaoFree(getBaseContext()))
			    	 intent.setData(Uri.parse("market://details?id=com.chamadasporoperadoranoads"));
			     else
			    	 intent.setData(Uri.parse("market://details?id=com.chamadasporoperadora"));

			     startActivity(intent);	        	        		        	
	        		        		        	
	        } else if(item.getTitle().equals("Share")){
	        	
				shareIt("");
	        	
	        } else if(item.getTitle().equals("Ajuda")){
	        	
		        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);	          
		          // seta a mensagem para ser exibida
		          alertbox.setMessage("Esta opção irá gerar um relatório com informações que devem ser enviadas para o desenvolvedor? Use este recurso somente quando o desenvolvedor solicitar. Deseja continuar?");
		          // adiciona o botão e a ação para o clique no botao
		          alertbox.setPositiveButton("Sim", new DialogInterface.OnClickListener() { 
		                  public void onClick(DialogInterface arg0, int arg1) {
		                	  
		                      Toast.makeText(getBaseContext(), "Recuperando informações. Aguarde...", Toast.LENGTH_LONG).show();
		                      
		                      Funcoes.GravaLog("Lendo Logcat");
		                      StringBuilder logcat = new StringBuilder();  
		                      
		                      try 
		                      {	                  
		                          // "logcat -d" dumps the current log and exits, so readLine
		                          // reaches the end and the loop finishes.
		                          Process process = Runtime.getRuntime().exec("logcat -d");	                  
		                          BufferedReader bufferedReader = new BufferedReader(	                     
		                                  new InputStreamReader(process.getInputStream()));	   
		                          
		                          // Mantém apenas as linhas do log deste aplicativo
		                          Pattern p=Pattern.compile("ChamadasPorOperadoraNoAds", 0);
		                          
		                          String line;	   
		                          while ((line = bufferedReader.readLine()) != null) 
		                          {	                           
		                              // Only lines matching the pattern are kept, each followed by
		                              // a newline.
		                              if (p == null || p.matcher(line).find())     
		                              {
		                                  logcat.append(line);	                             
		                                  logcat.append('\n');	                     
		                              }	
		                          }	                 
		                        } catch (IOException e) {
		        
		                    }	                  
		                      // If the command fails with an IOException, the lines read so far
		                      // are kept. An empty result shows a toast instead of the share
		                      // sheet.
		                      if (!logcat.toString().equals(""))
		                    	  shareIt(logcat.toString());
		                      else
		                    	  Toast.makeText(getBaseContext(), "Informações para suporte não encontradas", Toast.LENGTH_LONG).show();
		                  }	
		          });
		          alertbox.setNegativeButton("Não", new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface arg0, int arg1) {
		              }	
		          });
		          alertbox.show();	        	

	        	
	        } else if(item.getTitle().equals("Atualizar")){
	        	
	        	// While AtualizandoWidget is set, a refresh is already running, so another one is
	        	// not queued.
	        	if (Funcoes.AtualizandoWidget)
	        	{
	        		Toast.makeText(getBaseContext(), "Consumo em atualização. Aguarde...", Toast.LENGTH_SHORT).show();
	        	}
	        	else
	        		IniciarTimerAtualizacaoConsumo();
	        	
	        } else if(item.getTitle().equals("Upgrade NoAds")){
	        	
		        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);	          
		        // seta a mensagem para ser exibida
		        alertbox.setMessage("Deseja ser encaminhado para o Google Play para adiquirir a versão sem publicidade deste aplicativo?");
		        // adiciona o botão e a ação para o clique no botao
		        alertbox.setPositiveButton("Ir!", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface arg0, int arg1) {
		            	
		            	Intent intent = new Intent(Intent.ACTION_VIEW);
		            	intent.setData(Uri.parse("market://details?id=com.chamadasporoperadoranoads"));
		            	startActivity(intent);	                			        
		            	
		            }	
		        });
		        alertbox.setNegativeButton("Agora Não!", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface arg0, int arg1) {
		            	
		            }	
		        });
		        alertbox.show();	                			       
	        	
	        	
	        } else if(item.getTitle().equals("Discador Inteligente Telein")){

            	Intent i = new Intent(ResumoActivity.this, teleinActivity.class);								
					startActivity(i);  		            			        		
	        	
	        	
	        } else if(item.getTitle().equals("Conheça a Telein")){
            	
            	Intent intent = new Intent();
            	intent.setAction(Intent.ACTION_VIEW);
            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
            	intent.setData(Uri.parse("http://www.telein.com.br/site2014/principal/"));
	        	startActivity(intent);

	        	
	        } 
	        
	        return true;
	    } 
	  
	/**
	 * Starts the slide-out of both summary panels. Each slide-out listener's "layResumo" branch
	 * then calls MostrarConsumo and slides the panels back in.
	 */
	void TrocaConsumo()
	{
		ObjAnimacao = "layResumo"; 
		layResumo.startAnimation(animationSlideOutRight);
		layResumoOutras.startAnimation(animationSlideOutLeft);		
	}
	
	void MostrarConsumo(String FiltroConsumo)
	{
		// The pattern prints up to three decimals with no trailing zeros, so 12.5 becomes "12.5"
		// and 3.0 becomes "3". The result then goes through Funcoes.FormatarConsumo.
		DecimalFormat dec = new DecimalFormat("#####.###");
		
		double MinLocal = 0;
		double MinDDD = 0;
    	int SMS = 0;
    	
    	double OutrasMinLocal = 0;
		double OutrasMinDDD = 0;
    	int OutrasSMS = 0;
    	
		// For a comma-separated list, the title shows at most its first 14 characters. For
		// example, "AAAA,BBBB,CCCC,DDDD" shows as "AAAA,BBBB,CCCC".
		if (MinhasOperadoras.contains(","))
			titMinhaOperadora.setText("Minhas Operadoras (" + MinhasOperadoras.substring(0, Math.min(14, MinhasOperadoras.length())) + ")"); 
		else
			titMinhaOperadora.setText("Minhas Operadoras"); 
		
		
		TrocaImagemMinhaOperadora();       

		
		if (FiltroConsumo.equals("TOTAL"))
		{
			// TOTAL adds the Sinc totals to the plain ones. For example, 30.5 local minutes plus
			// 12 Sinc minutes displays as 42.5.
			MinLocal = MinMinhasOperadoras + MinMinhasOperadorasSinc;
			MinDDD = MinMinhasOperadorasDDD + MinMinhasOperadorasDDDSinc;
	    	SMS = QtdMinhasOperadorasSMS + QtdMinhasOperadorasSMSSinc;
	    	
	    	OutrasMinLocal = MinOutrasOperadoras + MinOutrasOperadorasSinc;
			OutrasMinDDD = MinOutrasOperadorasDDD + MinOutrasOperadorasDDDSinc;
	    	OutrasSMS = QtdOutrasOperadorasSMS + QtdOutrasOperadorasSMSSinc;			
		}
		else if (FiltroConsumo.equals("LOCAL"))
		{
			MinLocal = MinMinhasOperadoras;
			MinDDD = MinMinhasOperadorasDDD;
	    	SMS = QtdMinhasOperadorasSMS;
	    	
	    	OutrasMinLocal = MinOutrasOperadoras;
			OutrasMinDDD = MinOutrasOperadorasDDD;
	    	OutrasSMS = QtdOutrasOperadorasSMS;
		}
		else if (FiltroConsumo.equals("SINC"))
		{
			MinLocal = MinMinhasOperadorasSinc;
			MinDDD = MinMinhasOperadorasDDDSinc;
	    	SMS = QtdMinhasOperadorasSMSSinc;
	    	
	    	OutrasMinLocal = MinOutrasOperadorasSinc;
			OutrasMinDDD = MinOutrasOperadorasDDDSinc;
	    	OutrasSMS = QtdOutrasOperadorasSMSSinc;		    	
		}
		else if (FiltroConsumo.equals("STATUS"))
		{
			// STATUS shows the package sizes themselves. A filter value outside the four listed
			// leaves every figure at 0.
			MinLocal = PacoteMinutosLocalMinhaOperadora;
			MinDDD = PacoteMinutosDDDMinhaOperadora;
	    	SMS = PacoteQtdSMSMinhaOperadora;
	    	
	    	OutrasMinLocal = PacoteMinutosLocalOutrasOperadoras;
			OutrasMinDDD = PacoteMinutosDDDOutrasOperadoras;
	    	OutrasSMS = PacoteQtdSMSOutrasOperadoras;		    	
			
		}


		txtLocal.setText(Funcoes.FormatarConsumo(dec.format(MinLocal)));
		txtDDD.setText(Funcoes.FormatarConsumo(dec.format(MinDDD)));
		txtSMS.setText(String.valueOf(SMS));
		
		txtOutrasLocal.setText(Funcoes.FormatarConsumo(dec.format(OutrasMinLocal)));
		txtOutrasDDD.setText(Funcoes.FormatarConsumo(dec.format(OutrasMinDDD)));
		txtOutrasSMS.setText(String.valueOf(OutrasSMS));
		
		// Under STATUS the wheels are not redrawn and keep whatever they showed before.
		if (!FiltroConsumo.equals("STATUS"))
		{
			CarregarProgressBar(pb1, MinLocal, PacoteMinutosLocalMinhaOperadora);
			CarregarProgressBar(pb2, MinDDD, PacoteMinutosDDDMinhaOperadora);
			CarregarProgressBar(pb3, SMS, PacoteQtdSMSMinhaOperadora);
			
			CarregarProgressBar(pb4, OutrasMinLocal, PacoteMinutosLocalOutrasOperadoras);
			CarregarProgressBar(pb5, OutrasMinDDD, PacoteMinutosDDDOutrasOperadoras);
			CarregarProgressBar(pb6, OutrasSMS, PacoteQtdSMSOutrasOperadoras);			
		}
		
	}

	/**
	 * Shows the cursor's current period, computes its usage into the fields and finally clicks
	 * TOTAL, so the filter always returns to TOTAL after a period change or a refresh.
	 */
	void MudarPeriodo()
	{
	   	
		// An empty cursor is replaced by the result of ObterPeriodos called with an empty string,
		// positioned on its first row.
		if (curPeriodos != null && curPeriodos.getCount() == 0)
		{
			curPeriodos = VariaveisGlobais.getInstance().db.ObterPeriodos("");
			curPeriodos.moveToFirst();
		}
		
		if (curPeriodos != null && curPeriodos.getCount() > 0)
		{		
			txtPeriodo.setText(curPeriodos.getString(0));

			// Usage is computed from the displayed text, so txtPeriodo must be set first.
			JSONObject jConsumo =  Funcoes.CalcularConsumo(txtPeriodo.getText().toString(), MinhasOperadoras, VariaveisGlobais.getInstance().db);
        	
            if (jConsumo != null)
            {
            	try {
            		
            		// Minute values are read as strings and parsed with Float.valueOf, while SMS
            		// counts come from getInt.
            		MinMinhasOperadoras = Float.valueOf(jConsumo.getString("MinMinhasOperadoras"));
                    MinOutrasOperadoras = Float.valueOf(jConsumo.getString("MinOutrasOperadoras"));
                    MinMinhasOperadorasDDD = Float.valueOf(jConsumo.getString("MinMinhasOperadorasDDD"));
                    MinOutrasOperadorasDDD = Float.valueOf(jConsumo.getString("MinOutrasOperadorasDDD")); 
                    QtdMinhasOperadorasSMS = jConsumo.getInt("QtdMinhasOperadorasSMS");
                    QtdOutrasOperadorasSMS = jConsumo.getInt("QtdOutrasOperadorasSMS");
                    MinMinhasOperadorasSinc = Float.valueOf(jConsumo.getString("MinMinhasOperadorasSinc"));
                    MinOutrasOperadorasSinc = Float.valueOf(jConsumo.getString("MinOutrasOperadorasSinc"));
                    MinMinhasOperadorasDDDSinc = Float.valueOf(jConsumo.getString("MinMinhasOperadorasDDDSinc"));
                    MinOutrasOperadorasDDDSinc = Float.valueOf(jConsumo.getString("MinOutrasOperadorasDDDSinc"));		                    
                    QtdMinhasOperadorasSMSSinc = jConsumo.getInt("QtdMinhasOperadorasSMSSinc");
                    QtdOutrasOperadorasSMSSinc = jConsumo.getInt("QtdOutrasOperadorasSMSSinc");		                    

                    
				} catch (NumberFormatException e) {

					e.printStackTrace();
				} catch (JSONException e) {

					e.printStackTrace();
				}    
					 	        	 
            }
			
		}
		
		btnTotal.performClick();
	            	
            	    	
	}


	/**
	 * Draws one wheel. The label is the percentage of the package used, the bar color compares
	 * that percentage with the share of the period already elapsed, and a background thread fills
	 * the bar one degree at a time.
	 */
	private void CarregarProgressBar(final ProgressWheel pb, final double Consumo, final int Pacote)
	{
		// 90% of the elapsed-days percentage, rounded up and not below 0. With 50% of the period
		// elapsed, this threshold is 45.
		final double Percentual90 = Math.max(Math.ceil(VariaveisGlobais.getInstance().PercentualDiasCorrido * 90/100), 0);
		
		double PercentualConsumido = 0;
		// A package of 0 leaves the usage at 0%, which shows a green, empty wheel.
		if (Pacote > 0)
			PercentualConsumido = Math.ceil(100 * Consumo / Pacote);
		
		// The fill is capped at a full turn of 360. For example, 45.5 of 100 minutes gives 46%,
		// and ceil(360 * 46 / 100) = ceil(165.6) = 166 steps. At 150% the label reads 150% while
		// the wheel stops at 360.
		final double MaxProgresso = Math.min(360, Math.ceil(360 * PercentualConsumido / 100));	
		
		pb.setText(String.valueOf((int)PercentualConsumido) + "%");
		pb.setTextColor(Color.WHITE);
		
		// With 50% elapsed, usage of 51% is red, 46% is yellow (above 45), and 40% is green.
		if (PercentualConsumido > VariaveisGlobais.getInstance().PercentualDiasCorrido)
			pb.setBarColor(Color.RED);
		else if (PercentualConsumido > Percentual90)
			pb.setBarColor(Color.YELLOW);
		else
			pb.setBarColor(Color.GREEN);
		
		// The wheel is reset first, so every redraw animates from zero rather than adding to the
		// previous fill. The tag marks this redraw: the thread of an earlier one stops at its next
		// step.
		final Object Redesenho = new Object();
		synchronized (pb) {
			pb.setTag(Redesenho);
			pb.setProgress(0);
		}
		pb.refreshTheWheel();	
		
		Runnable r = new Runnable(){
			  @Override
				public void run() {
					// Each step adds one unit of progress and then sleeps 5 ms, so a full wheel
					// takes at least 1.8 seconds.
					for (int progress=0; progress < MaxProgresso; progress++) 
					{
						synchronized (pb) {
							// A later call on the same wheel replaces the tag, so this thread
							// stops at its next step instead of adding to the new fill.
							if (pb.getTag() != Redesenho)
								break;
							pb.incrementProgress();
						}
						
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}					
					}		
		
					// A final refresh draws the wheel as the loop left it, whether it finished or
					// stopped early.
					pb.refreshTheWheel();
					
				}
	
		};
		
		Thread thPb = new Thread(r);
		thPb.start();		
		
	}

	/**
	 * The named operators need an exact match and NEXTEL needs only to appear in the text, so a
	 * list such as "TIM,VIVO" gets the generic icon unless it contains NEXTEL.
	 */
	void TrocaImagemMinhaOperadora()
	{
	   	if (MinhasOperadoras.equals("VIVO"))
    		imgMinhaOperadora.setImageResource(R.drawable.vivo48);
    	else if (MinhasOperadoras.equals("CLARO"))
    		imgMinhaOperadora.setImageResource(R.drawable.claro48);
    	else if (MinhasOperadoras.equals("OI"))
    		imgMinhaOperadora.setImageResource(R.drawable.oi48);
    	else if (MinhasOperadoras.equals("TIM"))
    		imgMinhaOperadora.setImageResource(R.drawable.tim48);
    	else if (MinhasOperadoras.contains("NEXTEL"))
    		imgMinhaOperadora.setImageResource(R.drawable.nextel48);
    	else
    		imgMinhaOperadora.setImageResource(R.drawable.outras48);			
	}
	



	/**
	 * An empty string sends the default promotional text; any other text, such as the filtered
	 * log, is sent as it is.
	 */
	private void shareIt(String Texto) {
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    
	    String shareBody;
	    
	    if (Texto.equals(""))
	    	shareBody = "Sua conta de celular sem sustos!\nControle o tempo gasto nas suas ligações usando o Operadora Plus.\n 100% grátis!\n\nhttps://play.google.com/store/apps/details?id=com.chamadasporoperadoranoads";
	    else
	    	shareBody = Texto;
	    
	    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Operadora Plus");	    
	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	    startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}	
    

    
	/**
	 * The slide-in listeners have no actions; only the ends of the slide-outs trigger redraws.
	 */
	Animation.AnimationListener animationSlideInLeftListener = new Animation.AnimationListener() {
		 
	    @Override
	    public void onAnimationEnd(Animation animation) {
	    	
	    	
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	};	

	Animation.AnimationListener animationSlideOutLeftListener = new Animation.AnimationListener() {
		    
	    @Override
	    public void onAnimationEnd(Animation animation) {
	    	
	    	// A txtPeriodo that slid out to the left (previous period) is reloaded and slides back
	    	// in from the right.
	    	if (ObjAnimacao.equals("txtPeriodo"))
	    	{
	    		MudarPeriodo();	    		
	    		txtPeriodo.startAnimation(animationSlideInRight);
	    	}
	    	else if (ObjAnimacao.equals("layResumo"))
	    	{	    		
	    		// The panels return in the opposite direction from their exit, and MostrarConsumo
	    		// fills them between the two slide-ins.
	    		layResumo.startAnimation(animationSlideInRight);
	    		MostrarConsumo(Filtro);
	    		layResumoOutras.startAnimation(animationSlideInLeft);
	    		layResumoOutras.setVisibility(View.VISIBLE);
	    	}
	    	
	    	
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	};

	Animation.AnimationListener animationSlideOutRightListener = new Animation.AnimationListener() {

		
	    @Override
	    public void onAnimationEnd(Animation animation) {
	    	
	    	// A txtPeriodo that slid out to the right (next period) is reloaded and slides back in
	    	// from the left.
	    	if (ObjAnimacao.equals("txtPeriodo"))
	    	{
	    		MudarPeriodo();	    		
	    		txtPeriodo.startAnimation(animationSlideInLeft);
	    	}
	    	else if (ObjAnimacao.equals("layResumo"))
	    	{
	    		MostrarConsumo(Filtro);
	    		
	    		layResumo.startAnimation(animationSlideInLeft);
	    		layResumoOutras.startAnimation(animationSlideInRight);
	    		layResumoOutras.setVisibility(View.VISIBLE);
	    	}

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	};

	Animation.AnimationListener animationSlideInRightListener = new Animation.AnimationListener() {
		    
	    @Override
	    public void onAnimationEnd(Animation animation) {

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	};
	
	//Inicio da parte que atualiza Autimaticamente

    private Runnable mAtualizaConsumo = new Runnable()
    {
        @Override 
        public void run()
        {   	  

      	  // The work runs only when no refresh is in progress. Otherwise the runnable posts itself
      	  // again every second until AtualizandoWidget is false.
      	  if (!Funcoes.AtualizandoWidget)
      	  {
      		      		  
      		Funcoes.GravaLog("Atualizando tela");
      		// The flag is set before the service restarts; this runnable only sets it and relies
      		// on it becoming false to end its wait.
      		Funcoes.AtualizandoWidget = true;
      		
      		Intent iSrv = new Intent(ResumoActivity.this, srvChamadasPorOperadoraNoAds.class);
      		
      		try {
	        	// A failure while checking or stopping the service is printed, and the service is
	        	// still started below.
	        	if (Funcoes.isServiceRunning(ResumoActivity.this))
	        	{
	              	//Para o serviço
	        		Funcoes.GravaLog("Parando serviço");
	        		stopService(iSrv);
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
      			                    
	        //inicia o serviço
      		Funcoes.GravaLog("Iniciando serviço");
	        startService(iSrv);	        
			
	        // The current period's usage is loaded and every panel is redrawn under TOTAL.
	        MudarPeriodo();
	        btnTotal.performClick();
            
            // After a completed refresh the timer is stopped. Because this sets the handler to
            // null, the repost below is skipped.
            PararTimerAtualizacaoConsumo();
       
      	  }
      	  
            if (mHandlerAtualizaConsumo != null)
            	mHandlerAtualizaConsumo.postDelayed(this, 1000);        
            
        }
    };

    /**
     * The handler is created on the calling thread the first time. Removing queued copies first
     * leaves at most one pending run, posted 1 ms later.
     */
    public void IniciarTimerAtualizacaoConsumo() 
    {

    	if (mHandlerAtualizaConsumo == null)
    		mHandlerAtualizaConsumo = new Handler();

        mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
        mHandlerAtualizaConsumo.postDelayed(mAtualizaConsumo, 1);
    }

    public void PararTimerAtualizacaoConsumo() 
    {
        if (mHandlerAtualizaConsumo != null)
        	mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
        
        // Setting the handler to null also stops a waiting runnable, which checks the field before
        // posting itself again.
        mHandlerAtualizaConsumo = null;
    }
    
    //Fim da parte que atualiza Autimaticamente
    	
}
