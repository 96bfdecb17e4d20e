package com.dorleto;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Sticky service that keeps refreshing the widget on a timer.
 */
public class srvChamadasPorOperadoraNoAds extends Service
{
	Handler mHandlerAtualizaConsumo;
	
	private Runnable mAtualizaConsumo = new Runnable()
	{
        public void run()
        {  
        	//Configuração usada na atualização
        	final String NomeCfg = (Funcoes.EhVersaoFree(getBaseContext()) ? "CFG_ChamadasPorOperadora" : "CFG_ChamadasPorOperadoraNoAds");
	     	
	     	// The refresh runs off the handler's thread; postDelayed still queues later runs on
	     	// that handler's thread.
	     	new Thread(new Runnable()
	     	{ 
	     		public void run()
	     		{
	     			// MODE_MULTI_PROCESS rereads the file so changes made by other processes are
	     			// seen.
	     			SharedPreferences settings = getSharedPreferences(NomeCfg, MODE_MULTI_PROCESS);
	     			Boolean RefreshOK = Funcoes.RefreshWidget(srvChamadasPorOperadoraNoAds.this, settings, getContentResolver());
	     			
	     			// A null handler means the timer was stopped, so no further run is scheduled. The
	     			// lock keeps the timer from being stopped between the check and the post.
	     			synchronized (srvChamadasPorOperadoraNoAds.this) {
	     			if (mHandlerAtualizaConsumo != null)
	     			{
	     				// A start command during this refresh posted a run too; one run stays scheduled.
	     				mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
	     				//Se não atualizou a widget, tenta mais 5 vezes, a cada 1 minuto	     				
     					if (!RefreshOK && VariaveisGlobais.getInstance().TentativasRefresh < 5)
     					{
     						// Up to 5 retries one minute apart, then back to every 10 minutes. The
     						// counter lives in a shared singleton.
     						mHandlerAtualizaConsumo.postDelayed(mAtualizaConsumo, 60000);
     						VariaveisGlobais.getInstance().TentativasRefresh++;
     						return;
     					}
     					
     					//Seta para atualizar em 10 minutos
         				mHandlerAtualizaConsumo.postDelayed(mAtualizaConsumo, 600000);
	     				// Reset after a success or after the fifth failed retry.
	     				VariaveisGlobais.getInstance().TentativasRefresh = 0;
	     			}
	     			}
	     		}
	     	
	     	}).start();
        }
    };
	
    @Override
	public IBinder onBind(Intent intent)
    {
		return null;
	}
    
    @Override
    public void onCreate()
    {
        Log.v("StartServiceAtBoot", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.v("StartServiceAtBoot", "onStartCommand()");
        
        IniciarTimerAtualizacaoConsumo();
        // The system may recreate the service after killing it, possibly with a null intent, which
        // is not used here.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy()
    {
    	PararTimerAtualizacaoConsumo();
        Log.v("StartServiceAtBoot", "onDestroy");
    }
    
    /*
     * Inicializa timer para execução da atualização do consumo
     */
    public void IniciarTimerAtualizacaoConsumo()
	{
    	// Handler binds to the calling thread's looper, which is the main thread when called from
    	// onStartCommand.
    	if (mHandlerAtualizaConsumo == null)
    		mHandlerAtualizaConsumo = new Handler();
    	
    	// Removing first keeps repeated start commands from stacking timers.
    	mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
    	mHandlerAtualizaConsumo.postDelayed(mAtualizaConsumo, 1);
	}
	
    /*
     * Desativa timer para execução da atualização do consumo
     */
	public synchronized void PararTimerAtualizacaoConsumo()
	{
		if (mHandlerAtualizaConsumo != null)
			mHandlerAtualizaConsumo.removeCallbacks(mAtualizaConsumo);
		
		// Nulling stops the worker from rescheduling, even for a run already pending.
		mHandlerAtualizaConsumo = null;
	}
}
