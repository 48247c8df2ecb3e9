/*
 * Shows one image from the app's private files directory. The launching intent's file extra names
 * the image and its name extra becomes the title; the menu's viewer action and all touches are
 * consumed with no effect.
 */
package com.gartaza.faxlib.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.ViewIds;

public class ImageViewerActivity extends AppCompatActivity implements View.OnTouchListener {
  ImageView imageView;
  String imageName;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds2.activityImageViewer);
    
    imageView = (ImageView)findViewById(ViewIds.imageView);
    
    final Bundle extras = getIntent().getExtras();
    final String fileName = extras.getString("file");
    imageName = extras.getString("name");
    
    final Context context = getApplicationContext();
    // The path is relative to getFilesDir. When the file is missing, the image view stays empty
    // but the title is still set.
    final File toRead = new File(context.getFilesDir(), fileName);
    
    if (toRead.exists()) {
      // The whole file is decoded at full size.
      final Bitmap image = BitmapFactory.decodeFile(toRead.getAbsolutePath());
      imageView.setImageBitmap(image);
    }
    
    setTitle(imageName);
  }
  
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(MenuIds.imageViewerMenu, menu);
        
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
	  final int itemId = item.getItemId();
      
      if (itemId == ViewIds.imageViewerAction) {
        // Consumed here with no further action.
        return true;
      }
      
      return super.onOptionsItemSelected(item);
    }

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returning true marks every touch as handled.
		return true;
	}
}
