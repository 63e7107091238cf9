/*
 * Lists up to six saved locations for one protection area, whose index comes from the "positon"
 * intent extra. If an alarm time is stored, row 1 shows the alarm location and rows 2 to 6 show
 * records 1 to 5. Otherwise rows 1 to 6 show records 0 to 5. Each row is made visible only when
 * its entry exists. Tapping a row reads that entry's coordinates, returns them as "latitude" and
 * "longitude" with result code 300, and finishes.
 */
package com.lanmenex.SAEMReperio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenex.SAEMReperio.preferences.PreferencesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItonMapRecordActivity extends Activity {
	private PreferencesService preferencesService = null;
	private int position; // 此时是哪个保护区域
	/**
	 * Null means no alarm is stored; this switches row 1 between the alarm and record 0.
	 */
	private String alarmTime; 
	private Intent data = null; // 向Activity传递参数
	private double latitude; // 纬度
	private double longitude; // 经度
	private Resources resources; // 取字符串

	private Map<String, String> alarmLocation = null; // 报警时的经纬度和时间
	private Map<String, String> recordLocation = null; // 记录的经纬度和时间

	/**
	 * Filled by initElements in row order, so index i is row i+1 in both this list and buttons.
	 */
	private List<RelativeLayout> relativeLayouts = null; // 所有的记录行
	private List<Button> buttons = null;  
	private RelativeLayout relativeLayout_record1 = null; 
	private Button btn_alramLocal1 = null;
	private TextView textView_alramLocalName = null;

	private RelativeLayout relativeLayout_record2 = null; 
	private Button btn_recordLocal2 = null; 

	private RelativeLayout relativeLayout_record3 = null; 
	private Button btn_recordLocal3 = null; 

	private RelativeLayout relativeLayout_record4 = null; 
	private Button btn_recordLocal4 = null; 

	private RelativeLayout relativeLayout_record5 = null; 
	private Button btn_recordLocal5 = null; 

	private RelativeLayout relativeLayout_record6 = null; 
	private Button btn_recordLocal6 = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itonmaprecord);
		resources = this.getResources(); // 得到资源
		relativeLayouts = new ArrayList<RelativeLayout>();
		buttons = new ArrayList<Button>();
		Intent intent = getIntent();
		// The extra key is spelled "positon" and must match the key the caller sets.
		position = intent.getExtras().getInt("positon"); // 得到点击的保护区域
		preferencesService = new PreferencesService(this);
		alarmLocation = preferencesService.getAlarmLocation(position); // 得到报警时的经纬度和时间
		// For area 2 the key is "itondevice2alarmTime". A null value means no alarm was stored.
		alarmTime = alarmLocation.get("itondevice" + position + "alarmTime"); // 获取报警时间，没有报警时为null

		// 初始化各个组件
		initElements();
		// 向各个元素添加事件
		setListenerForElements();
		// 设置elements的值
		setValueForElements();
	}

	// 设置elements的值
	public void setValueForElements() {
		// Records are read in order and the method stops at the first missing one. With records 0
		// and 1 stored and 2 missing, only rows 1 and 2 appear.
		if (alarmTime == null) { // 说明没有报警
			for (int i = 0; i < 6; i++) { // 6表示六个btn
				recordLocation = preferencesService.getREcordLocation(position,
						i); // 得到记录的经纬度和时间
				String recordTime = recordLocation.get("itondevice" + position
						+ "recordTime" + i);
				if (recordTime == null) { // 如果获取不到，说明没有该记录
					return;
				}
				// 如果获取到了，添加数据到btn并显示
				relativeLayouts.get(i).setVisibility(View.VISIBLE);
				buttons.get(i).setText((i + 1) + ". " + recordTime);
				// The label switches to the record name only once record 0 exists; otherwise it
				// keeps its layout text.
				textView_alramLocalName.setText(resources // 更改文字信息
						.getString(R.string.textView_recordLocalName));
			}
			return; // 说明没有报警信息
		}
		// 如果报警过,添加报警时的时间
		relativeLayouts.get(0).setVisibility(View.VISIBLE); // visible显示对应编号的组件
		buttons.get(0).setText("1. " + alarmTime);
		textView_alramLocalName.setText(resources
				.getString(R.string.textView_alramLocalName)); // 设置TextView文字为报警时位置

		for (int i = 1; i < 6; i++) {
			recordLocation = preferencesService.getREcordLocation(position, i); // 得到记录的经纬度和时间
			String recordTime = recordLocation.get("itondevice" + position
					+ "recordTime" + i);
			// The loop ends at the first gap, just as in the no-alarm case.
			if (recordTime == null) { // 如果获取不到，则跳出循环
				break;
			}
			// 如果获取到了，添加数据到各个组件并显示
			relativeLayouts.get(i).setVisibility(View.VISIBLE);
			buttons.get(i).setText((i + 1) + ". " + recordTime);
		}
	}

	// 初始化组件
	public void initElements() {
		// 1
		relativeLayout_record1 = (RelativeLayout) findViewById(R.id.relativeLayout_record1);
		btn_alramLocal1 = (Button) findViewById(R.id.btn_alramLocal1);
		textView_alramLocalName = (TextView) findViewById(R.id.textView_alramLocalName);
		relativeLayouts.add(relativeLayout_record1);
		buttons.add(btn_alramLocal1);

		// 2
		relativeLayout_record2 = (RelativeLayout) findViewById(R.id.relativeLayout_record2);
		btn_recordLocal2 = (Button) findViewById(R.id.btn_recordLocal2);
		relativeLayouts.add(relativeLayout_record2);
		buttons.add(btn_recordLocal2);
		// 3
		relativeLayout_record3 = (RelativeLayout) findViewById(R.id.relativeLayout_record3);
		btn_recordLocal3 = (Button) findViewById(R.id.btn_recordLocal3);
		relativeLayouts.add(relativeLayout_record3);
		buttons.add(btn_recordLocal3);

		// 4
		relativeLayout_record4 = (RelativeLayout) findViewById(R.id.relativeLayout_record4);
		btn_recordLocal4 = (Button) findViewById(R.id.btn_recordLocal4);
		relativeLayouts.add(relativeLayout_record4);
		buttons.add(btn_recordLocal4);
		// 5
		relativeLayout_record5 = (RelativeLayout) findViewById(R.id.relativeLayout_record5);
		btn_recordLocal5 = (Button) findViewById(R.id.btn_recordLocal5);
		relativeLayouts.add(relativeLayout_record5);
		buttons.add(btn_recordLocal5);

		// 6
		relativeLayout_record6 = (RelativeLayout) findViewById(R.id.relativeLayout_record6);
		btn_recordLocal6 = (Button) findViewById(R.id.btn_recordLocal6);
		relativeLayouts.add(relativeLayout_record6);
		buttons.add(btn_recordLocal6);
	}

	// 为各个组件添加事件
	public void setListenerForElements() {
		// Each button gets its own listener instance. The listener finds its row by comparing the
		// tapped view with the list entries.
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setOnClickListener(new BtnLocationOnclickListener());
		}

	}

	/**
	 * 位置
	 */
	private class BtnLocationOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			data = new Intent(); // 新建Intent
			Button btn = (Button) v; 
			// The tapped button's list index selects the record. Keys look like
			// "itondevice2latitude3", and parseDouble needs them present and numeric.
			if (alarmTime == null) { 
				// Without an alarm, button i maps to record i.
				for (int i = 0; i < buttons.size(); i++) { 
					if (buttons.get(i).equals(btn)) {
						recordLocation = preferencesService.getREcordLocation(position,
								i); // 得到记录的经纬度和时间
						latitude = Double.parseDouble(recordLocation
								.get("itondevice" + position + "latitude" + i));
						longitude = Double.parseDouble(recordLocation
								.get("itondevice" + position + "longitude" + i));
						data.putExtra("latitude", latitude); // 传递纬度参数
						data.putExtra("longitude", longitude); // 传递经度参数
						// The caller gets result code 300 with both coordinates as double extras.
						setResult(300, data); 
						finish(); 
					}
				}
				return;
			}

			// With an alarm, button 0 maps to the alarm location. finish does not return from
			// onClick, but the loop below starts at 1 and so never matches button 0.
			if (btn.equals(buttons.get(0))) { 
				// Alarm keys carry no record index, e.g. "itondevice2latitude".
				latitude = Double.parseDouble(alarmLocation.get("itondevice" + position + "latitude")); 
				longitude = Double.parseDouble(alarmLocation.get("itondevice"
						+ position + "longitude"));
				data.putExtra("latitude", latitude); 
				data.putExtra("longitude", longitude); 
				setResult(300, data); 
				finish(); 
			}

			// Buttons 1 to 5 map to records 1 to 5, matching the rows filled in
			// setValueForElements.
			for (int i = 1; i < buttons.size(); i++) {
				if (buttons.get(i).equals(btn)) {
					recordLocation = preferencesService.getREcordLocation(position, i); 
					latitude = Double.parseDouble(recordLocation.get("itondevice" + position + "latitude" + i)); 
					longitude = Double.parseDouble(recordLocation.get("itondevice"
							+ position + "longitude" + i));
					data.putExtra("latitude", latitude); 
					data.putExtra("longitude", longitude); 
					setResult(300, data); 
					finish(); 
				}
			}

		}
	};
}
