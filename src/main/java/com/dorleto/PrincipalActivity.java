package com.dorleto;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Two tabs, each hosting its own activity. "Resumo" is shown first.
 */
public class PrincipalActivity extends TabActivity {
	
	TabHost tabHost;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal);

        Resources res = getResources(); // Resource object to get Drawables
        tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;
        Intent intent;  // Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab (to be reused)
        
        intent = new Intent().setClass(this, ResumoActivity.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("resumo").setIndicator("Resumo", res.getDrawable(R.drawable.calendario)).setContent(intent);
        tabHost.addTab(spec);

        // Do the same for the other tabs
        // The detail is a fragment shown by TelecomtrolActivity at position 1.
        VariaveisGlobais.MenuPositionSelected = 1;
        intent = new Intent().setClass(this, TelecomtrolActivity.class);
        
        spec = tabHost.newTabSpec("detalhe").setIndicator("Detalhe", res.getDrawable(R.drawable.calendario)).setContent(intent);
        tabHost.addTab(spec);

        tabHost.setCurrentTab(0);

        // On switching to "detalhe", the shared cursor is requeried and the adapter notified so
        // the list shows current data.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

		@Override
		public void onTabChanged(String tabId) {
			// Must match the tag given to newTabSpec for the detail tab.
			if(tabId.equals("detalhe")){
				try{
					// Nothing is refreshed until the detail tab has set the adapter. Errors are
					// only printed, so the tab switch always completes.
					if (VariaveisGlobais.getInstance().adapter!=null){
						VariaveisGlobais.getInstance().curChamadasPeriodo.requery();
						VariaveisGlobais.getInstance().adapter.notifyDataSetChanged();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
		}});
    }
}
