/*
 * Crops the image whose path arrives in the "filepath" extra and saves the crop. initUi loads the
 * file into a CropImageView and wires a button that rotates it; the title-bar "裁剪" button shows a
 * loading dialog, saves the crop through AsyncTaskUtils as userIcon.jpg, then sets result 4113 and
 * finishes.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.utils.GetBitmap;
import com.calvibex.wodaoleUtils.util.AsyncTaskUtils;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.IAsyncTask;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.io.File;

import org.apache.log4j.Logger;

public class CropperIconActivity extends AbstractBaseActivity {
	
	private static final Logger logger = Logger.getLogger(CropperIconActivity.class);
	
	@ViewInject(R.id.cropIcon_cropImageView)
	private CropImageView cropImageView;

	private static final int ROTATE_NINETY_DEGREES = 90;	// The number of degrees in a right angle.

	@Override
	protected int getContentLayoutView() {
		return R.layout.activity_cropper_icon;
	}

	@Override
	protected boolean setActionBarView() {
		super.setActionBarView();
		tv_custom_title.setText("裁剪图片");
		tv_custom_title_confirm.setVisibility(View.VISIBLE);
		tv_custom_title_confirm.setText("裁剪");
		return true;
	}

	@Override
	protected void initUi() {
		
		String filePath=getIntent().getStringExtra("filepath");
		// The extra must be present: a null path makes new File throw NullPointerException.
		cropImageView.setImageBitmap(BitmapUtils.readBitMap(new File(filePath)));
		
		Button rotateButton = (Button) findViewById(R.id.Button_rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
			
			// Each tap adds 90 degrees to the rotation, so four taps bring the image back to where
			// it started.
			@Override
			public void onClick(View v) {
				// Rotate the image in the CropImageView
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			}
		});
	}

	@Override
	public void titleConfirmOnclick() {
		super.titleConfirmOnclick();
		
		SelectPickerDialog.startLoad(this);
		AsyncTaskUtils.getInstances().setOnExecListener(new IAsyncTask() {
			
			// 将裁剪后的图片保存到本地
			@Override
			public Message startExec() {
				// The crop is passed to compressImage with 100 and saved as userIcon.jpg, the file
				// name that EditPersonInfoActivity deletes in onDestroy.
				UIUtils.saveMyBitmap("userIcon.jpg", BitmapUtils.compressImage(cropImageView.getCroppedImage(), 100));
				return null;
			}
			
			@Override
			public void endExec(Message msg) {
				// EditPersonInfoActivity answers result 4113 by calling getImageToView; setResult
				// comes before finish so that the code reaches the caller.
				setResult(4113);
				SelectPickerDialog.endLoad();
				GetBitmap.clearBitmap(CropperIconActivity.this);
				CropperIconActivity.this.finish();
			}
		});
	}
}
