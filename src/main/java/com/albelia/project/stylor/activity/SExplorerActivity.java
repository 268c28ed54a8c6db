/*
 * Shows the bitmap held in STabWaterCalendar.share and collects a text note from the user. Cancel
 * finishes with RESULT_CANCELED. OK returns the typed text to the caller under the "data" extra
 * with RESULT_OK. Text longer than 140 characters is refused with a toast, and the screen stays
 * open.
 */
package com.albelia.project.stylor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.albelia.project.stylor.app.R;

public class SExplorerActivity extends Activity implements View.OnClickListener {

	public Button mCancel;
	public Button mRotate;
	public Button mOk;
	public ImageView mTargetImage;
	public EditText mContent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.st_publish_image);
		mCancel = (Button) findViewById(R.id.leftBtn);
		mRotate = (Button) findViewById(R.id.turn);
		mOk = (Button) findViewById(R.id.rightBtn);
		mTargetImage = (ImageView) findViewById(R.id.target_image);
		mContent = (EditText) findViewById(R.id.content);
		mCancel.setOnClickListener(this);
		mRotate.setOnClickListener(this);
		mOk.setOnClickListener(this);
		
		// The image comes from a static field of another activity, so that field must be set
		// before this screen starts; if it is null, the ImageView shows nothing.
		mTargetImage.setImageBitmap(STabWaterCalendar.share);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.leftBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent();
			String content = mContent.getText().toString();
			// A 141-character note takes the toast branch and keeps the activity open. Exactly 140
			// characters, or an empty note, goes back to the caller. The null test never fails
			// here, because toString() was just called on the text.
			if (content != null && content.length() > 140) {
				Toast.makeText(this, "字数不能大于140", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("data", content);
				setResult(Activity.RESULT_OK, intent);
				finish();	
			}
			break;
		}
	}
}
