/*
 * Shows a grid of consumption indicators (minutes and SMS counts) for one billing period, and lets
 * the user step between stored periods, filter the figures, reorder items by drag and delete them.
 * onCreateView opens the shared database and loads the period cursor. MudarPeriodo reads the
 * cursor's current row into the consumption fields, and MostrarConsumo rebuilds itemList from
 * those fields and the saved item order. The Previous and Next buttons move the cursor and start a
 * slide-out animation; its end listener reloads the period and redraws the grid. The saved
 * "OrdemItens" string is a comma-wrapped list of item ids, rewritten on every rebuild, swap and
 * delete.
 */
package com.dorleto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import net.pocketmagic.android.ccdyngridview.DeleteZone;
import net.pocketmagic.android.ccdyngridview.DragController;
import net.pocketmagic.android.ccdyngridview.DynGridView;
import net.pocketmagic.android.ccdyngridview.DynGridView.DynGridViewListener;
import net.pocketmagic.android.ccdyngridview.DynGridViewAdapter;
import net.pocketmagic.android.ccdyngridview.DynGridViewItemData;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Control_Panel_Fragment extends Fragment implements OnClickListener, DynGridViewListener {
    static final int idBack 		= 102;	
	static final int idBotLayout 	= 103;	
	static final int idToggleScroll = 104;	
	static final int idToggleFavs 	= 105;
	static final int idTopLayout 	= 101;

	/**
	 * The adapter is built over itemList; MostrarConsumo later refills that same list in place and
	 * then invalidates the grid views.
	 */
	DynGridViewAdapter m_gridviewAdapter = null;		
	DeleteZone mDeleteZone = null;
	ArrayList<DynGridViewItemData> itemList = null;  
	DynGridView gv = null;
	
	/**
	 * Stays false, so onCreateView turns swiping off and AddItem passes false as the favourites
	 * flag.
	 */
	boolean mToggleScroll = false;
	boolean mToggleFavs = false;
	
	ImageButton btnFiltro;
	
    /**
     * Column width in pixels, one screen width divided by 3.2; AddItem also uses it as each item's
     * width.
     */
    int width;    	
    SharedPreferences settings;
    /**
     * Cached copy of the comma-wrapped id order; every method that edits it also writes it back to
     * settings.
     */
    String OrdemItens;
    String MinhasOperadoras;
    
    /**
     * Package limits, re-read from settings on every MostrarConsumo call; a value of 0 hides the
     * matching percentage item.
     */
    int PacoteMinutosLocalMinhaOperadora 	= 0;
    int PacoteMinutosDDDMinhaOperadora 		= 0;
    int PacoteQtdSMSMinhaOperadora 			= 0;
    int PacoteMinutosLocalOutrasOperadoras 	= 0;
    int PacoteMinutosDDDOutrasOperadoras 	= 0;
    int PacoteQtdSMSOutrasOperadoras 		= 0;

    TextView txtPeriod;
    /**
     * The current row of this cursor is the displayed period; column 0 holds its label.
     */
    Cursor curPeriods;
    
    Animation animationSlideInLeft;
    Animation animationSlideInRight;
    Animation animationSlideOutLeft;
    Animation animationSlideOutRight;
    /**
     * Set to "txtPeriod" by both period buttons; the slide-out end listeners act only when it
     * holds that value.
     */
    String ObjAnimacao = "";
    
    /**
     * Twelve consumption totals for the displayed period, filled by MudarPeriodo; MostrarConsumo
     * adds the plain and Sinc pairs or picks one side of each pair, according to the filter.
     */
    float MinMinhasOperadoras 		= 0;
    float MinOutrasOperadoras 		= 0;
    float MinMinhasOperadorasDDD 	= 0;
    float MinOutrasOperadorasDDD 	= 0;
    int QtdMinhasOperadorasSMS 	 	= 0;
    int QtdOutrasOperadorasSMS 	 	= 0;
    float MinMinhasOperadorasSinc 		= 0;
    float MinOutrasOperadorasSinc 		= 0;
    float MinMinhasOperadorasDDDSinc 	= 0;
    float MinOutrasOperadorasDDDSinc 	= 0;
    int QtdMinhasOperadorasSMSSinc 	 	= 0;
    int QtdOutrasOperadorasSMSSinc 	 	= 0;
    
    /**
     * dec keeps up to three decimals for display text; decMin rounds to a whole number (half-even
     * by default), and its output is parsed back with Integer.parseInt.
     */
    DecimalFormat dec = new DecimalFormat("#####.###");
    DecimalFormat decMin = new DecimalFormat("#####");
    
    public Control_Panel_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
		// The steps below run in a required order: settings, animations, database and cursor
		// first, then the period, then width, grid and list, since MostrarConsumo needs all of
		// them.
		View rootView = inflater.inflate(R.layout.control_panel_fragment, container, false);
		
		RelativeLayout global_panel = (RelativeLayout)rootView.findViewById(R.id.global_panel);		
		global_panel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	global_panel.setBackgroundColor(Color.BLACK);
    	    	
    	txtPeriod = (TextView)rootView.findViewById(R.id.txtPeriod);
    	
    	// The free and paid builds keep their settings in separate preference files; only the free
    	// check picks the name.
    	String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";
    	if(Funcoes.EhVersaoFree(this.getActivity())){
    		NomeCfg = "CFG_ChamadasPorOperadora";
    	}
        settings = this.getActivity().getSharedPreferences(NomeCfg, Activity.MODE_MULTI_PROCESS);
		int DiaMes = settings.getInt("DiaMes", 0);		
		// The default order wraps every id in commas, so a search for ",1," finds item 1 alone and
		// never matches ",11," or ",10,".
		OrdemItens = settings.getString("OrdemItens", ",1,2,3,4,5,6,7,8,9,10,11,12,13,");
		MinhasOperadoras = settings.getString("MinhaOperadora", "");
		
		// All four slides last 500 ms; the two slide-out listeners chain into the slide-in
		// animation that matches them.
		animationSlideInLeft = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.slide_in_left);
		animationSlideInLeft.setDuration(500);		
		animationSlideInLeft.setAnimationListener(animationSlideInLeftListener);
		
		animationSlideOutLeft = 
        		AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_left);
		animationSlideOutLeft.setDuration(500);
		animationSlideOutLeft.setAnimationListener(animationSlideOutLeftListener);
        
        animationSlideOutRight = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.slide_out_right);
        animationSlideOutRight.setDuration(500);
        animationSlideOutRight.setAnimationListener(animationSlideOutRightListener);
        
        animationSlideInRight =  AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_in_right);
        animationSlideInRight.setDuration(500);
        animationSlideInRight.setAnimationListener(animationSlideInRightListener);
                
        // The database is opened once here and kept in a global field, which MudarPeriodo,
        // MostrarConsumo and Funcoes calls all read.
        VariaveisGlobais.db = new dbChamadasPorOperadoraNoAdsAdapter(this.getActivity()); 
        VariaveisGlobais.db.open();
        
        //Calcular consumo        
        Date dtFiltro = Funcoes.RetornaDataFiltro(DiaMes);
    	String Periodo = Funcoes.RetornaPeriodoAtual(dtFiltro);
    	
    	curPeriods = VariaveisGlobais.db.ObterPeriodos(Periodo);
    			
    	// An empty cursor means no stored data for the current period. The label is set and
    	// consumption is computed once for it, then MudarPeriodo queries again with an empty
    	// filter. A non-empty cursor is placed on its first row.
    	if(curPeriods!=null && curPeriods.getCount()==0){
    		//Setar Periodo no TextView
    		txtPeriod.setText(Periodo);
    		//Preciso calcular o consumo do período atual    		    		        		
	        Funcoes.CalcularConsumo(Periodo, MinhasOperadoras, VariaveisGlobais.db);
    	}else if (curPeriods!=null){
    		curPeriods.moveToFirst();	    		    		
    	}

    	// Loads the consumption fields from the cursor's current row before the first grid build
    	// at the end of this method.
    	MudarPeriodo();
    	
		final ImageButton btnPrevious = (ImageButton) rootView.findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(new OnClickListener() {    			
			// Moves one row forward if one exists; the slide-out end listener then reloads the
			// label and figures from the new row. On the last row only a toast is shown.
			public void onClick(View view) {
				ObjAnimacao = "txtPeriod";
				if (curPeriods.getPosition() < curPeriods.getCount()-1){
					curPeriods.moveToNext();
					txtPeriod.startAnimation(animationSlideOutLeft);
				}else{
					Toast.makeText(Control_Panel_Fragment.this.getActivity(), "Fim dos períodos", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		final ImageButton btnNext = (ImageButton) rootView.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new OnClickListener() {    			
			// Moves one row back if the cursor is not on row 0, and otherwise shows the same
			// end-of-periods toast.
			public void onClick(View view) {
				ObjAnimacao = "txtPeriod";
				if (curPeriods.getPosition()>0){
					curPeriods.moveToPrevious();
					txtPeriod.startAnimation(animationSlideOutRight);
				}else{
					Toast.makeText(Control_Panel_Fragment.this.getActivity(), "Fim dos períodos", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ImageButton btnNew = (ImageButton) rootView.findViewById(R.id.btnNew);
		btnNew.setOnClickListener(new OnClickListener() {
			
			// The free build refuses a new indicator once 6 are shown. The activity is launched
			// from the host activity with request code 0, so its result arrives there and not in
			// this fragment.
			public void onClick(View v) {
				
				//Tratamento free
        		if(Funcoes.EhVersaoFree(Control_Panel_Fragment.this.getActivity())){  
        			if(itemList.size() >= 6){
        				Toast.makeText(Control_Panel_Fragment.this.getActivity(), "Limite de 6 indicadores atingido. Exclua um indicador para incluir um novo ou atualize sua versão!", Toast.LENGTH_LONG).show();
        			}else{
        				Intent i = new Intent(Control_Panel_Fragment.this.getActivity(), NovoIndicadorActivity.class);
        				Control_Panel_Fragment.this.getActivity().startActivityForResult(i, 0);
        			}
        		}else{
        			Intent i = new Intent(Control_Panel_Fragment.this.getActivity(), NovoIndicadorActivity.class);
        			Control_Panel_Fragment.this.getActivity().startActivityForResult(i, 0);
        		}
				
			}
		});

		btnFiltro = (ImageButton) rootView.findViewById(R.id.btnFiltro);
		btnFiltro.setOnClickListener(new OnClickListener() {			
			// Passes the chosen menu item's title to MostrarConsumo; only the titles
			// MostrarConsumo checks for give non-zero figures.
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(Control_Panel_Fragment.this.getActivity(), btnFiltro);
	            MenuInflater inflater = popup.getMenuInflater();
	            inflater.inflate(R.menu.popup_filtro_menu, popup.getMenu());
	            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {						
						MostrarConsumo(item.getTitle().toString());
						return true;
					}
				});
	            popup.show();				
			}
		});

    	// Must be set before the first MostrarConsumo call, which reads it for the plan bar and
    	// the colour rule.
    	VariaveisGlobais.PercentualDiasCorrido = (int)Funcoes.RetornaPercentualCorridoPeriodo(dtFiltro);
    	    	
		// ======= Top Layout Creation ======= //
    	
        RelativeLayout ibMenu = (RelativeLayout)rootView.findViewById(R.id.ibMenu);
        
        
        mDeleteZone = new DeleteZone(this.getActivity());
                
        // Create the imageview as a large delete button
        LevelListDrawable iconesExcluir = new LevelListDrawable();
        // Level 0 shows the plain discard icon and level 2 the red one; level 1 falls in both
        // ranges and gets the first, plain icon.
        iconesExcluir.addLevel(0, 1, getResources().getDrawable(R.drawable.ic_action_discard));
        iconesExcluir.addLevel(1, 2, getResources().getDrawable(R.drawable.ic_action_discard_red));
        mDeleteZone.setImageDrawable(iconesExcluir);
        
        RelativeLayout.LayoutParams lpbDel = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpbDel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpbDel.addRule(RelativeLayout.CENTER_VERTICAL);        
        ibMenu.addView(mDeleteZone, lpbDel);
        // ======= Mid Layout Creation ======= //
        LinearLayout midLayout = new LinearLayout(this.getActivity());

        // ======== Grid  ======= //
        midLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        midLayout.setOrientation(LinearLayout.VERTICAL);

        // Create the grid view
        gv = new DynGridView(this.getActivity());

        // Places the grid under the menu bar inside the root layout.
        RelativeLayout.LayoutParams midParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        midParams.addRule(RelativeLayout.BELOW, ibMenu.getId());  

        global_panel.addView(gv, midParams);

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);   	    

        // Example: a screen 1080 px wide gives 1080 / 3.2 = 337.5, cast to 337 px.
        width = (int)(size.x / 3.2);    	    	
        
        // Construct ArrayList with data for list items.      
        itemList = new ArrayList<DynGridViewItemData>();                   
	      
        MostrarConsumo("Total");
                
        // Initiate adapter with itemList data.
        m_gridviewAdapter = new DynGridViewAdapter(this.getActivity(), itemList);

        gv.setAdapter(m_gridviewAdapter);           
        gv.setColumnWidth(width);        

        gv.setNumColumns(GridView.AUTO_FIT); 
        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gv.setVerticalSpacing(20);
        gv.setHorizontalSpacing(10); 
        gv.setSelection(2);
        gv.setDynGridViewListener(this); 
 
        // Dropping an item on the delete zone raises onItemDeleted, and swapping two items raises
        // onItemsChanged.
        gv.setDeleteView(mDeleteZone);

        DragController dragController = new DragController(this.getActivity());
        gv.setDragController(dragController); 
        gv.setSwipeEnabled(mToggleScroll);

        return rootView;
	   
    }
	      	
    /**
     * Runs once the host activity exists, because the banner goes into a container found in the
     * activity's view tree. Only the free build adds it.
     */
    public void onActivityCreated(Bundle savedInstanceState) {      
        super.onActivityCreated(savedInstanceState);
        if(Funcoes.EhVersaoFree(this.getActivity().getBaseContext())){
	        AdView adView = new AdView(this.getActivity());
	        adView.setAdUnitId("YOUR_AD_UNIT_ID");
	        adView.setAdSize(AdSize.BANNER);
	        LinearLayout layout = (LinearLayout)this.getActivity().findViewById(R.id.linearLayoutAdMob);
	        layout.addView(adView);
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        
	    }
    }
	    
    public void onStart() {        
        super.onStart();
    }
		
	public void onItemClick(View view, int position, int Editar) {
		
	}

	public void onItemFavClick(View view, int position, int isFavOn) {
	
	}   

 
    /**
     * Hides the filter button while an item is dragged; onDragStop shows it again.
     */
    public void onDragStart() {
        btnFiltro.setVisibility(View.GONE);
    }

    public void onDragStop() {
    	btnFiltro.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the two item ids in the saved order, going through a temporary ",One," marker so the
     * first replacement is not overwritten by the second. Example: ",1,2,3," swapping 1 and 3
     * becomes ",One,2,3,", then ",One,2,1,", then ",3,2,1,".
     */
    public void onItemsChanged(int positionOne, int positionTwo) {
		int IdOne = ((DynGridViewItemData)m_gridviewAdapter.getItem(positionOne)).getItemId();
		int IdTwo = ((DynGridViewItemData)m_gridviewAdapter.getItem(positionTwo)).getItemId();
		
		String NovaOrdem = OrdemItens.replace("," + String.valueOf(IdOne) + ",", ",One,");
		NovaOrdem = NovaOrdem.replace("," + String.valueOf(IdTwo) + ",", "," + String.valueOf(IdOne) + ",");
		NovaOrdem = NovaOrdem.replace(",One,", "," + String.valueOf(IdTwo) + ",");
    	
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("OrdemItens", NovaOrdem);
    	editor.commit();
    	OrdemItens = NovaOrdem;
    	
    }

    /**
     * Removes one comma-wrapped id and keeps a single comma in its place. Example: deleting id 2
     * from ",1,2,3," leaves ",1,3,". The label is read from the adapter before anything else
     * changes.
     */
    public void onItemDeleted(int position, int id) {
    	String text = "Indicador apagado com sucesso - " + ((DynGridViewItemData)m_gridviewAdapter.getItem(position)).getLabel();
        Toast.makeText(this.getActivity(), text, Toast.LENGTH_SHORT).show();
        String NovaOrdem = OrdemItens.replace("," + String.valueOf(id) + ",", ",");
    	
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("OrdemItens", NovaOrdem);
    	editor.commit();
    	OrdemItens = NovaOrdem;
    }
    
    public void onSwipeLeft() {
      
    }
    
    public void onSwipeRight() {
        
    }

    public void onSwipeDown() {
        
    }

    public void onSwipeUp() {
        
    }
    
    /**
     * Returns false only in the free build when 6 items already exist; callers then drop that id
     * from the saved order. Height 170 and the other fixed numbers are the same for every item.
     */
    private Boolean AddItem(String Titulo, int IdItem, String Tipo, int Valor, String Titulo2, String Titulo3, String Titulo4, int Cor){
    	//Tratamento free
		if(Funcoes.EhVersaoFree(this.getActivity())){
			if (itemList.size() < 6) {
				itemList.add(new DynGridViewItemData(Titulo, width, 170, 2, 0, R.drawable.favon, R.drawable.favoff, false, mToggleFavs, 0, IdItem, Tipo, Valor, Titulo2, Titulo3, Titulo4, Cor, this.getActivity()));
				return true;
			}else{
				return false;
			}
		}else{
			itemList.add(new DynGridViewItemData(Titulo, width, 170, 2, 0, R.drawable.favon, R.drawable.favoff, false, mToggleFavs, 0, IdItem, Tipo, Valor, Titulo2, Titulo3, Titulo4, Cor, this.getActivity()));				
			return true;
		}
    }
      	
    Animation.AnimationListener animationSlideInLeftListener = new Animation.AnimationListener(){
    	
		public void onAnimationEnd(Animation animation) {
						
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationStart(Animation animation) {
			
		}
    };
    
    Animation.AnimationListener animationSlideOutLeftListener = new Animation.AnimationListener(){
    	
		// After the old label slides out to the left, reloads the period from the cursor's new
		// row, rebuilds the grid with the Total filter, and slides the label in from the right.
		public void onAnimationEnd(Animation animation) {
			if(ObjAnimacao.equals("txtPeriod")){						
				MudarPeriodo();												
				MostrarConsumo("Total");
				txtPeriod.startAnimation(animationSlideInRight);
			}
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationStart(Animation animation) {
			
		}
    };
    
    Animation.AnimationListener animationSlideOutRightListener = new Animation.AnimationListener(){
    	
		// Mirror of the left case: reload and rebuild, then slide in from the left.
		public void onAnimationEnd(Animation animation) {
			if(ObjAnimacao.equals("txtPeriod")){						
				MudarPeriodo();												
				MostrarConsumo("Total");
				txtPeriod.startAnimation(animationSlideInLeft);
			}
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationStart(Animation animation) {
			
		}
    };
    
    Animation.AnimationListener animationSlideInRightListener = new Animation.AnimationListener(){
    	
		public void onAnimationEnd(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationStart(Animation animation) {
			
		}
    };
    
    /**
     * If the cursor has no rows it is replaced by a query with an empty filter and moved to its
     * first row. After that, a non-empty cursor supplies the label, and consumption is computed
     * for that label. A null cursor leaves every field unchanged.
     */
    void MudarPeriodo(){
    	if(curPeriods!=null && curPeriods.getCount()==0){
    		curPeriods = VariaveisGlobais.db.ObterPeriodos("");

    		curPeriods.moveToFirst();
    	}
		if(curPeriods!=null && curPeriods.getCount()>0){
			txtPeriod.setText(curPeriods.getString(0));
        	
        	//Calcular e incluir itens
			JSONObject jConsumo = Funcoes.CalcularConsumo(txtPeriod.getText().toString(), MinhasOperadoras, VariaveisGlobais.db);    				
			// If a value fails to parse, the ones read before it keep their new values and the
			// rest keep the previous period's values. A null result resets all twelve fields to 0.
			if(jConsumo!=null){    				
				try {
					MinMinhasOperadoras 		= Float.valueOf(jConsumo.getString("MinMinhasOperadoras"));
					MinOutrasOperadoras 		= Float.valueOf(jConsumo.getString("MinOutrasOperadoras"));
					MinMinhasOperadorasDDD		= Float.valueOf(jConsumo.getString("MinMinhasOperadorasDDD"));
					MinOutrasOperadorasDDD 		= Float.valueOf(jConsumo.getString("MinOutrasOperadorasDDD"));
					QtdMinhasOperadorasSMS 		= jConsumo.getInt("QtdMinhasOperadorasSMS");
					QtdOutrasOperadorasSMS 		= jConsumo.getInt("QtdOutrasOperadorasSMS");
					MinMinhasOperadorasSinc 	= Float.valueOf(jConsumo.getString("MinMinhasOperadorasSinc"));
					MinOutrasOperadorasSinc 	= Float.valueOf(jConsumo.getString("MinOutrasOperadorasSinc"));
					MinMinhasOperadorasDDDSinc 	= Float.valueOf(jConsumo.getString("MinMinhasOperadorasDDDSinc"));		
					MinOutrasOperadorasDDDSinc 	= Float.valueOf(jConsumo.getString("MinOutrasOperadorasDDDSinc"));
					QtdMinhasOperadorasSMSSinc 	= jConsumo.getInt("QtdMinhasOperadorasSMSSinc");
					QtdOutrasOperadorasSMSSinc 	= jConsumo.getInt("QtdOutrasOperadorasSMSSinc");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
     		}else{
     			MinMinhasOperadoras 		= 0;
    	        MinOutrasOperadoras 		= 0;
    	        MinMinhasOperadorasDDD 		= 0;
    	        MinOutrasOperadorasDDD 		= 0;
    	        QtdMinhasOperadorasSMS 	 	= 0;
    	        QtdOutrasOperadorasSMS 	 	= 0;
    	        MinMinhasOperadorasSinc 	= 0;
    	        MinOutrasOperadorasSinc 	= 0;
    	        MinMinhasOperadorasDDDSinc 	= 0;
    	        MinOutrasOperadorasDDDSinc 	= 0;
    	        QtdMinhasOperadorasSMSSinc 	= 0;
    	        QtdOutrasOperadorasSMSSinc 	= 0;
     		}
		}
    }
    
    /**
     * Rebuilds the grid from the current fields with the Total filter; it does not query the
     * database again.
     */
    public void RefreshGridView() {
    	MostrarConsumo("Total");
    }
    
    @Override
	public void onClick(View arg0) {
		
	}
    
    /**
     * Builds the grid from the consumption fields, the package limits and the saved order. An
     * unknown filter title leaves all six totals at 0.
     */
    void MostrarConsumo(String FiltroConsumo){		
	    double MinLocal 				= 0;
	    double MinDDD 					= 0;
	    int SMS 						= 0;
	    double OutrasMinLocal 			= 0;
	    double OutrasMinDDD 			= 0;
	    int OutrasSMS 					= 0;
    
	    String sOperadoras = MinhasOperadoras;

		// A blank stored value counts as 0; a value that is not numeric makes Integer.parseInt
		// throw NumberFormatException.
		String MinutosLocalMinhaOperadora = settings.getString("MinutosLocalMinhaOperadora", "0");
		if(MinutosLocalMinhaOperadora.trim().equals("")){
			PacoteMinutosLocalMinhaOperadora = 0;
		}else{
			PacoteMinutosLocalMinhaOperadora = Integer.parseInt(MinutosLocalMinhaOperadora);
		}
		String MinutosDDDMinhaOperadora = settings.getString("MinutosDDDMinhaOperadora", "0");
		if(MinutosDDDMinhaOperadora.trim().equals("")){
			PacoteMinutosDDDMinhaOperadora = 0;
		}else{		
			PacoteMinutosDDDMinhaOperadora = Integer.parseInt(MinutosDDDMinhaOperadora);
		}
		String QtdSMSMinhaOperadora = settings.getString("QtdSMSMinhaOperadora", "0");
		if(QtdSMSMinhaOperadora.trim().equals("")){
			PacoteQtdSMSMinhaOperadora = 0;
		}else{
			PacoteQtdSMSMinhaOperadora = Integer.parseInt(QtdSMSMinhaOperadora);
		}
		String MinutosLocalOutrasOperadoras = settings.getString("MinutosLocalOutrasOperadoras", "0");
		if(MinutosLocalOutrasOperadoras.trim().equals("")){
			PacoteMinutosLocalOutrasOperadoras = 0;
		}else{
			PacoteMinutosLocalOutrasOperadoras = Integer.parseInt(MinutosLocalOutrasOperadoras);
		}
		String MinutosDDDOutrasOperadoras = settings.getString("MinutosDDDOutrasOperadoras", "0");
		if(MinutosDDDOutrasOperadoras.trim().equals("")){
			PacoteMinutosDDDOutrasOperadoras = 0;
		}else{
			PacoteMinutosDDDOutrasOperadoras = Integer.parseInt(MinutosDDDOutrasOperadoras);
		}
		String QtdSMSOutrasOperadoras = settings.getString("QtdSMSOutrasOperadoras", "0");
		if(QtdSMSOutrasOperadoras.trim().equals("")){
			PacoteQtdSMSOutrasOperadoras = 0;
		}else{
			PacoteQtdSMSOutrasOperadoras = Integer.parseInt(QtdSMSOutrasOperadoras);
		}
		
		// A comma-separated carrier list is cut to its first 14 characters for item titles, and an
		// empty value becomes "Meu Cel".
		if (MinhasOperadoras.contains(",")){
			sOperadoras = MinhasOperadoras.substring(0, Math.min(14, MinhasOperadoras.length()));
		}
		
		if(sOperadoras.equals(""))
			sOperadoras = "Meu Cel";
		
		// Total adds each plain figure to its Sinc partner. Example: 30.5 and 12 local minutes
		// give 42.5.
		if(FiltroConsumo.equals("Total")){  			
			MinLocal 		= MinMinhasOperadoras + MinMinhasOperadorasSinc;
			MinDDD 			= MinMinhasOperadorasDDD + MinMinhasOperadorasDDDSinc;
			SMS			 	= QtdMinhasOperadorasSMS + QtdMinhasOperadorasSMSSinc;		
			OutrasMinLocal 	= MinOutrasOperadoras + MinOutrasOperadorasSinc;
	        OutrasMinDDD 	= MinOutrasOperadorasDDD + MinOutrasOperadorasDDDSinc;
	        OutrasSMS 		= QtdOutrasOperadorasSMS + QtdOutrasOperadorasSMSSinc;
		}else if(FiltroConsumo.equals("Meu Celular")){
			MinLocal 		= MinMinhasOperadoras;
			MinDDD 			= MinMinhasOperadorasDDD;
			SMS			 	= QtdMinhasOperadorasSMS;				
			OutrasMinLocal 	= MinOutrasOperadoras;
	        OutrasMinDDD 	= MinOutrasOperadorasDDD;
	        OutrasSMS 		= QtdOutrasOperadorasSMS;        
		}else if(FiltroConsumo.equals("Celulares Sincronizados")){
			MinLocal 		= MinMinhasOperadorasSinc;
			MinDDD 			= MinMinhasOperadorasDDDSinc;
			SMS			 	= QtdMinhasOperadorasSMSSinc;		
			OutrasMinLocal 	= MinOutrasOperadorasSinc;
	        OutrasMinDDD 	= MinOutrasOperadorasDDDSinc;
	        OutrasSMS 		= QtdOutrasOperadorasSMSSinc;
		}
		
		// The list is cleared and the order reloaded from settings, so each call starts from the
		// stored state and not from earlier in-memory edits.
		itemList.clear();
		    			
		OrdemItens = settings.getString("OrdemItens", ",1,2,3,4,5,6,7,8,9,10,11,12,13,");
		// Splitting ",1,2," gives a leading empty string, which the check below skips; ids not
		// listed in the branches are ignored.
		String[] arrItens = OrdemItens.split(",");
		
		if (arrItens.length > 0){
			for (int i=0; i < arrItens.length; i++){
				if(!arrItens[i].equals("")){
					if(arrItens[i].equals("1")){																					
						// Items 1 to 6 are plain counters. The value is rounded by decMin, and the
						// text shows the amount to three decimals.
						if(!AddItem(sOperadoras + " - Local", Integer.parseInt(arrItens[i]),"Counter" , Integer.parseInt(decMin.format(MinLocal)), "minutos", "Consumo: " + Funcoes.FormatarConsumo(dec.format(MinLocal)), "", Color.rgb(0, 102, 204))){
							OrdemItens = OrdemItens.replace(",1,", ",");
						}
					}else if (arrItens[i].equals("2")){
						if(!AddItem(sOperadoras + " - DDD", Integer.parseInt(arrItens[i]), "Counter", Integer.parseInt(decMin.format(MinDDD)), "minutos", "Consumo: " + Funcoes.FormatarConsumo(dec.format(MinDDD)), "", Color.rgb(0, 102, 204))){
							OrdemItens = OrdemItens.replace(",2,", ",");
						}
					}else if (arrItens[i].equals("3")){
						if(!AddItem(sOperadoras + " - SMS", Integer.parseInt(arrItens[i]), "Counter", Integer.parseInt(decMin.format(SMS)), "enviados", "", "", Color.rgb(0, 102, 204))){
							OrdemItens = OrdemItens.replace(",3,", ",");
						}
					}else if (arrItens[i].equals("4")){							
						if(!AddItem("Outras - Local", Integer.parseInt(arrItens[i]), "Counter", Integer.parseInt(decMin.format(OutrasMinLocal)), "minutos", "Consumo: " + Funcoes.FormatarConsumo(dec.format(OutrasMinLocal)), "", Color.rgb(255, 192, 0))){
							OrdemItens = OrdemItens.replace(",4,", ",");
						}
					}else if (arrItens[i].equals("5")){
						if(!AddItem("Outras - DDD", Integer.parseInt(arrItens[i]), "Counter", Integer.parseInt(decMin.format(OutrasMinDDD)), "minutos", "Consumo: " + Funcoes.FormatarConsumo(dec.format(OutrasMinDDD)), "", Color.rgb(255, 192, 0))){
							OrdemItens = OrdemItens.replace(",5,", ",");
						}
					}else if (arrItens[i].equals("6")){							
						if(!AddItem("Outras - SMS", Integer.parseInt(arrItens[i]), "Counter", Integer.parseInt(decMin.format(OutrasSMS)), "enviados", "", "", Color.rgb(255, 192, 0))){
							OrdemItens = OrdemItens.replace(",6,", ",");
						}
					}else if (arrItens[i].equals("7")){
						// Items 7 to 12 appear only when their package is above 0. Otherwise the
						// id is removed from the stored order, so it stays hidden on later calls
						// even after a package value is set.
						if(PacoteMinutosLocalMinhaOperadora > 0){
	    					// Example: 45.5 minutes on a 100-minute package gives ceil(4550 / 100)
	    					// = 46, shown as 46% and coloured by RetornaCorPb.
	    					double PercentualConsumido = Math.ceil(100*MinLocal/PacoteMinutosLocalMinhaOperadora);
	        				if(!AddItem(sOperadoras + " - Local", Integer.parseInt(arrItens[i]), "ProgressWheel", Integer.parseInt(decMin.format(PercentualConsumido)), "Usado: " + Funcoes.FormatarConsumo(dec.format(MinLocal)), "Pacote: " + PacoteMinutosLocalMinhaOperadora + " m", "", RetornaCorPb(Integer.parseInt(decMin.format(PercentualConsumido))))){
	        					OrdemItens = OrdemItens.replace(",7,", ",");
	        				}
						}else{
							OrdemItens = OrdemItens.replace(",7,", ",");
						}
					}else if (arrItens[i].equals("8")){
						if(PacoteMinutosDDDMinhaOperadora > 0){
	    					double PercentualConsumido = Math.ceil(100*MinDDD/PacoteMinutosDDDMinhaOperadora);	    					
	        				if(!AddItem(sOperadoras + "- DDD", Integer.parseInt(arrItens[i]), "ProgressWheel", Integer.parseInt(decMin.format(PercentualConsumido)), "Usado: " + Funcoes.FormatarConsumo(dec.format(MinDDD)), "Pacote: " + PacoteMinutosDDDMinhaOperadora + " m", "", RetornaCorPb(Integer.parseInt(decMin.format(PercentualConsumido))))){
	        					OrdemItens = OrdemItens.replace(",8,", ",");
	        				}
	    				}else{
	    					OrdemItens = OrdemItens.replace(",8,", ",");
	    				}
					}else if (arrItens[i].equals("9")){
						if(PacoteQtdSMSMinhaOperadora > 0){
							double PercentualConsumido = Math.ceil(100*SMS/PacoteQtdSMSMinhaOperadora);
	        				if(!AddItem(sOperadoras + " - SMS", Integer.parseInt(arrItens[i]), "ProgressWheel", Integer.parseInt(decMin.format(PercentualConsumido)), "Usado: " + decMin.format(SMS) + " un", "Pacote: " + PacoteQtdSMSMinhaOperadora + " un", "", RetornaCorPb(Integer.parseInt(decMin.format(PercentualConsumido))))){
	        					OrdemItens = OrdemItens.replace(",9,", ",");
	        				}
						}else{
							OrdemItens = OrdemItens.replace(",9,", ",");
						}
					}else if (arrItens[i].equals("10")){														
						if(PacoteMinutosLocalOutrasOperadoras > 0){
							double PercentualConsumido = Math.ceil(100*OutrasMinLocal/PacoteMinutosLocalOutrasOperadoras);
	        				if(!AddItem("Outras - Local", Integer.parseInt(arrItens[i]), "ProgressWheel", Integer.parseInt(decMin.format(PercentualConsumido)), "Usado: " + Funcoes.FormatarConsumo(dec.format(OutrasMinLocal)), "Pacote: " + PacoteMinutosLocalOutrasOperadoras + " m", "", RetornaCorPb(Integer.parseInt(decMin.format(PercentualConsumido))))){
	        					OrdemItens = OrdemItens.replace(",10,", ",");
	        				}
						}else{
							OrdemItens = OrdemItens.replace(",10,", ",");
						}
					}else if (arrItens[i].equals("11")){							
						if(PacoteMinutosDDDOutrasOperadoras > 0){
							double PercentualConsumido = Math.ceil(100*OutrasMinDDD/PacoteMinutosDDDOutrasOperadoras);
	        				if(!AddItem("Outras - DDD", Integer.parseInt(arrItens[i]), "ProgressWheel", Integer.parseInt(decMin.format(PercentualConsumido)), "Usado: " + Funcoes.FormatarConsumo(dec.format(OutrasMinDDD)), "Pacote: " + PacoteMinutosDDDOutrasOperadoras + " m", "", RetornaCorPb(Integer.parseInt(decMin.format(PercentualConsumido))))){
	        					OrdemItens = OrdemItens.replace(",11,", ",");
	        				}
						}else{
							OrdemItens = OrdemItens.replace(",11,", ",");
						}
					}else if (arrItens[i].equals("12")){							
						if(PacoteQtdSMSOutrasOperadoras > 0){
							double PercentualConsumido = Math.ceil(100*OutrasSMS/PacoteQtdSMSOutrasOperadoras);
	        				if(!AddItem("Outras - SMS", Integer.parseInt(arrItens[i]), "ProgressWheel", Integer.parseInt(decMin.format(PercentualConsumido)), "Usado: " + decMin.format(OutrasSMS) + " un", "Pacote: " + PacoteQtdSMSOutrasOperadoras + " un", "", RetornaCorPb(Integer.parseInt(decMin.format(PercentualConsumido))))){
	        					OrdemItens = OrdemItens.replace(",12,", ",");
	        				}
						}else{
							OrdemItens = OrdemItens.replace(",12,", ",");
						}
					}else if(arrItens[i].equals("13")){
				        // The plan bar shows the elapsed share of the period, or 100 when the
				        // cursor is past row 0.
				        int DiasCorridos = VariaveisGlobais.PercentualDiasCorrido;
				        if(curPeriods.getPosition()>0)
				        	DiasCorridos = 100;
						
	        			if(!AddItem("Plano", Integer.parseInt(arrItens[i]), "BarProgress", DiasCorridos, "", "", "", 0)){
	    					OrdemItens = OrdemItens.replace(",13,", ",");
	    				}
        			}        		
				}
			}
			
			//Grava a ordem sem os ids que não puderam ser incluídos (limite da versão free)
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putString("OrdemItens", OrdemItens);
	    	editor.commit();
			gv.invalidateViews();
	    }
    	    
    }
	
	/**
	 * Picks green, yellow or red by comparing the consumed percentage with the elapsed percentage.
	 * Example: with 50 elapsed, the 90% mark is 4500 / 100 = 45 (integer division), so 46 gives
	 * yellow and 51 gives red. Rows past 0 count as fully elapsed (100), so the mark there is 90.
	 */
	private int RetornaCorPb(int PercentualConsumido){
		int Cor = Color.GREEN;
		
		//Calcular em qual cor o indicador aparecerá. Verde: até 90% do dia corrido. Amarelo: Até 100% do dia corrido. Vermelho = após 100% do dia corrido.
		int DiasCorridos = VariaveisGlobais.PercentualDiasCorrido;
		if(curPeriods.getPosition()>0)
			DiasCorridos = 100;
		
		double Percentual90 = Math.max(Math.ceil(DiasCorridos*90/100),0);
		
		if (PercentualConsumido > DiasCorridos)
			Cor = Color.RED;
		else if(PercentualConsumido > Percentual90)
			Cor = Color.YELLOW;
		
		return Cor;
	}
}
