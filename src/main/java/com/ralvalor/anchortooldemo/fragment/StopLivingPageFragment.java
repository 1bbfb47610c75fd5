/*
 * Shows the summary page after a broadcast stops, with play time, data used, the peak online count
 * and a back button. maxOnline comes from the fragment arguments in onCreate, and the FlowMonitor
 * comes from setInfo. fillData reads both only once, while the view is built.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.FlowMonitor;

public class StopLivingPageFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView playTimeView,onlinePersonView,costFlowView;
    private int maxOnline;
    private FlowMonitor info;
    private Button backButton;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if(this.getArguments()!=null){
    		// With no arguments, or no maxOnline key, the count stays 0.
    		maxOnline=this.getArguments().getInt("maxOnline");
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.close_living_layout,container,false);
        bindViews();
        // setInfo comes before the view is created. A page that the system recreates has no info,
        // and shows only the online count.
        fillData();
        initListeners();
        // Makes the root clickable, so taps on empty areas of this page are consumed rather than
        // passed to views behind it.
        rootView.setOnClickListener(null);
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    }
    
    private void bindViews(){
    	backButton = (Button)rootView.findViewById(R.id.bt_back);
    	playTimeView = (TextView) rootView.findViewById(R.id.tv_play_time);
        onlinePersonView = (TextView) rootView.findViewById(R.id.tv_online_person);
        costFlowView=(TextView) rootView.findViewById(R.id.tv_cost_flow);
    }
    
    private void fillData(){
        // Without info, the play time and flow views keep their layout text; only the online count
        // is written.
        if (info != null) {
            playTimeView.setText("播放时长 :"+info.getElapsedTime());
            costFlowView.setText(info.getFlowText());
        }
        // Appending to an empty string turns the int into text, so 42 is shown as "42".
        onlinePersonView.setText(""+maxOnline);
    }
    
    private void initListeners(){
    	backButton.setOnClickListener(this);
    }
    
    public void setInfo(FlowMonitor info){
    	this.info=info;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			// Back finishes the whole hosting activity, not just this fragment.
			this.getActivity().finish();
			break;

		default:
			break;
		}
	}
}
