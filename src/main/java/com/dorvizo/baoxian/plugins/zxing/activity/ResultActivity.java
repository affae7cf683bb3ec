/*
 * Shows a scan result passed in the intent extras. It sizes the image view from a width and height
 * in the extras, with 30 dp top and 20 dp side margins, and sets the text. An optional compressed
 * image byte array is decoded into a mutable RGB_565 copy. Without extras, no view is changed.
 */
package com.dorvizo.baoxian.plugins.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvizo.baoxian.R;
import com.dorvizo.baoxian.StringDecoder;

public class ResultActivity extends Activity {

	private ImageView resultImage;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activity_result);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		resultImage = findViewById(R.id.result_image);
		resultText = findViewById(R.id.result_text);

		if (b != null) {

			// getInt yields 0 for a missing key, which gives a zero-sized image view.
			int width = b.getInt(StringDecoder.decode(""));

			int height = b.getInt(StringDecoder.decode(""));

			LinearLayout.LayoutParams cropLayout = new LinearLayout.LayoutParams(width, height);
			// applyDimension converts dp to pixels; at a density of 3.0, 30 dp becomes 90 px.
			cropLayout.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
					getResources().getDisplayMetrics());

			cropLayout.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
					getResources().getDisplayMetrics());

			cropLayout.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
					getResources().getDisplayMetrics());

			resultImage.setLayoutParams(cropLayout);

			String text = b.getString(StringDecoder.decode(""));
			resultText.setText(text);

			Bitmap source = null;

			// When no bytes are present, source stays null and the image view is cleared.
			byte[] compressedBitmap = b.getByteArray(StringDecoder.decode(""));
			Bitmap compressed = null;
			if (compressedBitmap != null) {
				compressed = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);

				// The copy is mutable and uses two bytes per pixel in RGB_565.
				source = compressed.copy(Bitmap.Config.RGB_565, true);
			}

			resultImage.setImageBitmap(source);

		}
	}

}
