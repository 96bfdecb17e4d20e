package com.dorleto;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.todddavies.components.progressbar.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for panel items. It keeps one ProgressWheel slot per item, so each wheel's fill
 * animation starts only the first time its position is built.
 */
public class PanelControlAdapter extends BaseAdapter {
	private final List<PanelControlAttributes> pcaValues;
	private Context context;
	private List<ProgressWheel> lstProgressWheel;
	Handler mHandlerProgress;
	private int currentPosition;
	
	public PanelControlAdapter(Context context, List<PanelControlAttributes> Values) {
		this.context = context;
		this.pcaValues = Values;
		// Filled with nulls so it is always the size of Values. get/set by position stay in range,
		// and null marks a wheel that has not been animated yet.
		lstProgressWheel = new ArrayList<ProgressWheel>();
		for (int i=0;i<Values.size();i++){
			lstProgressWheel.add(null);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// StartProgress keeps this position for the mProgress run it posts.
		currentPosition = position;
		
		// A recycled view is used again only for the position it was built for.
		if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
			
			gridView = new View(context);
			
			PanelControlAttributes pca = pcaValues.get(position);
			if (pca.Type.equals("ProgressBarWheel")){
				gridView = inflater.inflate(R.layout.item_control_panel_pb, null);
				ProgressWheel pb = (ProgressWheel) gridView.findViewById(R.id.pb);
				pb.setOnDragListener(new PanelControlDragListener());				
				TextView txtTitle = (TextView) gridView.findViewById(R.id.txtTitlePb);
				TextView txtDet1 = (TextView) gridView.findViewById(R.id.txtDet1);
				TextView txtDet2 = (TextView) gridView.findViewById(R.id.txtDet2);
				// Anima a roda apenas na primeira vez que a posição é exibida
				if (lstProgressWheel.get(position)==null){
					lstProgressWheel.set(position,pb);
					StartProgress();
				}
				
				pb.setText(String.valueOf(pca.Value));
				
				txtTitle.setText(pca.Title);
				txtDet1.setText(pca.Detail1);
				txtDet2.setText(pca.Detail2);
				
			}
			
			// Set on the view returned, the wheel layout included.
			gridView.setOnTouchListener(new PanelControlTouchListener());
			gridView.setOnDragListener(new PanelControlDragListener());
			gridView.setTag(position);
			
		} else {
			gridView = convertView;
		}

		return gridView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return pcaValues.size();
	}
	
	/**
	 * The Handler is created lazily on the calling thread's looper. The 1 ms delay lets mProgress
	 * run after getView has returned, for the position built when this was called.
	 */
	public void StartProgress(){
		if (mHandlerProgress == null){
			mHandlerProgress = new Handler();
		}
		final int Posicao = currentPosition;
		mHandlerProgress.postDelayed(new Runnable(){
			@Override
			public void run(){
				currentPosition = Posicao;
				mProgress.run();
			}
		}, 1);
	}
	
	/**
	 * Drops the Handler as well, so the next StartProgress creates a new one.
	 */
	public void StopProgress(){
		if (mHandlerProgress!=null){
			mHandlerProgress.removeCallbacksAndMessages(null);
		}
		mHandlerProgress = null;
	}
	
	/**
	 * Reads the wheel and percentage for currentPosition, then steps the wheel on a new thread, one
	 * degree per step.
	 */
	private Runnable mProgress = new Runnable(){
	    @Override
	    public void run(){
	    	Toast.makeText(context, String.valueOf(currentPosition), Toast.LENGTH_SHORT).show();
	    	final ProgressWheel pb = lstProgressWheel.get(currentPosition); 
    		final int Percentual = pcaValues.get(currentPosition).Value;
    		Runnable r = new Runnable() {
    			@Override
    			public void run() {
    				pb.setProgress(0);
    				pb.setText("0%");
    				// The division is done in integers before Math.ceil. So 33 gives 11880/100 =
    				// 118 steps. Values above 100 are capped at 360, one full turn.
    				double MaxProgresso = Math.min(360, Math.ceil(Percentual*360/100));
    				int progress = 0;
    				int i = 0;
    				while (progress < MaxProgresso){
    					pb.incrementProgress();
    					progress++;
    					i++;
    					// The text counts one per step but stops at Percentual while the wheel
    					// keeps going. With 50, the text reaches 50% after 50 steps and the wheel
    					// goes on to 180.
    					if (i <= Percentual){
    						pb.setText(String.valueOf(i)+"%");
    					}
    					try {
    						// The 1 ms pause per step makes a full turn last at least about 360
    						// ms.
    						Thread.sleep(1);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    				}
    				pb.refreshTheWheel();			    	
    			}
    		};
    		
    		Thread thPb = new Thread(r);
    		thPb.start();
	    }    	
	};
	
	/**
	 * Same stepping as in mProgress, but from given start values. percentual rises with progress,
	 * and the text stops changing after percentualatu.
	 */
	private void AtualizaProgressBar(ProgressWheel pb, double progress, double MaxProgresso, double percentual, double percentualatu){
    		
    		while (progress < MaxProgresso){
    			pb.incrementProgress();
    			progress++;
    			percentual++;
    			if (percentual <= percentualatu){
    				pb.setText(String.valueOf((int)percentual)+"%");
    			}
    			try {
    				Thread.sleep(1);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
    		pb.refreshTheWheel();			    	
		
	}

}
