/*
 * Lets the user pick one of ten trigger levels and returns the choice to the calling activity as a
 * result. The incoming "level" int is 1-based, and the returned "level" string is also 1-based.
 * Tapping a row marks it as selected, sets RESULT_OK and closes the screen at once.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltavik.athome.camera.viewtools.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class AtHomeCameraTriggerSensitivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView listView ;
	private SensitivityAdapter adapter ;
	private ArrayList levels  = new ArrayList();
	int selectedLevel = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The custom title feature is requested before super.onCreate and setContentView, because
		// Android rejects window features requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.atc_triggle_sensitivity_listview);
		initTopBar(R.string.trigger_sensitivity,0,2);
		// A missing extra gives -1, which becomes index 4. Otherwise the 1-based level becomes a
		// 0-based index, so an extra of 3 gives 2.
		selectedLevel = getIntent().getIntExtra("level", -1);
		if(selectedLevel==-1){
			selectedLevel=4;
		}else{
			selectedLevel--;
		}
		listView = (ListView)this.findViewById(R.id.listview);
		adapter = new SensitivityAdapter(this, this);
		// Items are inserted at indices 0 to 9, so a list position is also the item's index in
		// levels and in adapter.items.
		levels.add(0,new SensitivityItem(this, 0,
				R.string.time_first_line_disabled, R.string.disable_trigger, 
				R.drawable.one_state_normal));
		levels.add(1,new SensitivityItem(this, 1, 0,R.string.once_in_2_minutes,
				R.drawable.two_state_normal));
		levels.add(2,new SensitivityItem(this, 2, 0,R.string.once_in_1_minutes,
				R.drawable.three_state_normal));
		levels.add(3,new SensitivityItem(this, 2, 0,R.string.once_in_30_seconds,
				R.drawable.four_state_normal));
		levels.add(4,new SensitivityItem(this, 2, 
				R.string.time_first_line_once_in_a,R.string.time_fifteen_seconds,
				R.drawable.five_state_normal));
		levels.add(5,new SensitivityItem(this, 2, 0,R.string.time_line_once_10s_a,
				R.drawable.six_state_normal));
		levels.add(6,new SensitivityItem(this, 2, 0,R.string.time_line_once_5s_a,
				R.drawable.seven_state_normal));
		levels.add(7,new SensitivityItem(this, 2, 0,R.string.time_line_once_3s_a,
				R.drawable.eight_state_normal));
		levels.add(8,new SensitivityItem(this, 2, 0,R.string.time_line_once_1s_a,
				R.drawable.nine_state_normal));
		levels.add(9,new SensitivityItem(this, 2, 
				R.string.frequented,
				R.string.time_line_not_send_too_frequently,
				R.drawable.ten_state_normal));
		adapter.setItems(levels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every item is cleared first and then only the tapped one is marked, so at most one item
		// shows as selected.
		Iterator itr = adapter.items.iterator();
		SensitivityItem item ;
		while(itr.hasNext()){
			item = (SensitivityItem) itr.next();
			item.selected = false;
		}
		SensitivityItem item2 = (SensitivityItem) adapter.items.get(position);
		item2.selected = true;
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		// The result is 1-based and stored as a String, so tapping position 4 returns "5". A
		// caller must read it with getStringExtra and not getIntExtra.
		String level = String.valueOf(position + 1);
		intent.putExtra("level", level);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this); 
	}
}
