/*
 * Asks for a login code. If CustomIcon.getIcons returns a positive count for the trimmed input, it
 * stores the code under login_code in localStore and replaces itself with SHomeActivity; otherwise
 * it shows a toast and stays. The back key is consumed on both press and release, so the screen is
 * only left through a valid code.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.albelia.project.stylor.app.R;
import com.albelia.project.stylor.icons.CustomIcon;

/**
 * 登录码验证
 * 
 */
public class VerifyActivity extends Activity {
	
	private EditText inputCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_screen);
		inputCode = (EditText) findViewById(R.id.input_code);
	}
	
	/**
	 * Public, with a single View parameter, which is the shape used for layout onClick handlers;
	 * only the bnt_confirm id does anything.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.bnt_confirm:
			// Trimmed so surrounding spaces do not change the lookup; an empty field reaches
			// getIcons as an empty string.
			String code = inputCode.getText().toString().trim();
			if(CustomIcon.getIcons(code) > 0){
				//记录登录信息
				SharedPreferences uData = getSharedPreferences("localStore", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = uData.edit();
				edit.putString("login_code", code);
				edit.commit();
				
				Intent intent = new Intent(this, SHomeActivity.class);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(this, "登录码不存在", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	
}
