/*
 * Holds the state of a scene edit: the source image and its cut-out result, the running tasks, and
 * two LiveData streams. load picks one of three sources. These are the temp cut-out file (only
 * after the first load), an existing result bitmap, or the original file decoded and rotated. It
 * either calls showResult directly or starts a DecodeTask through processImage, whose callback
 * also copies the bitmaps into CutOutEditActivity's static fields. loadScene builds an ImageResult
 * from a scene folder by rewriting its text file as JSON for Region2. activityRef must be set
 * before load, processImage or sendMessage run, since each dereferences it.
 */
package com.dalvivia.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.jalrevik.CutOutEditActivity;
import com.google.gson.Gson;
import com.dalvivia.ScenesActivity;

import app.common.core.utils.FileUtils;
import common.util.AppConfig;
import app.base.common.save.SaveOptions;
import app.scenes.callback.BitmapCallback;
import app.scenes.model.ImageResult;
import app.scenes.model.ImageState;
import app.scenes.model.Region2;
import app.scenes.model.SceneFiles;
import app.save.image.DecodeTask;
import app.save.image.SaveImageTask;
import app.save.image.SegmentTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

public class ScenesViewModel extends AndroidViewModel
{
	public SaveOptions sceneData;
	public String  imagePath;
	public Context appContext;
	public boolean ready, started, initialized;
	public WeakReference<ScenesActivity> activityRef;
	public SegmentTask saveTask;
	public DecodeTask loadTask;
	public SaveImageTask exportTask;
	public ImageState sceneState;
	public String tempFilePath;
	public MutableLiveData<ImageResult> scenesLiveData;
	public MutableLiveData<Bitmap> bitmapLiveData;
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	public Bitmap cachedBitmap;
	public boolean iconsPending;

	public ScenesViewModel(@NonNull Application application)
	{
		super(application);

		appContext = application;
		sceneState = new ImageState();
		scenesLiveData = new MutableLiveData<>();
		bitmapLiveData = new MutableLiveData<>();
		// Fixed file name under the app's private files directory; load reads it only once started
		// is true, so a file already present is skipped on the first load.
		tempFilePath = appContext.getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png";

		initialized = true;
		started = false;
	}

	/**
	 * Passes the current source and result bitmaps to CutOutEditActivity's static fields and
	 * resets its rotation to 0; isReady and AppConfig.cutOutReady both record whether a result
	 * bitmap exists.
	 */
	public static void copyToCutOut(ScenesViewModel viewModel)
	{
		CutOutEditActivity.sourceBitmap = Bitmap.createBitmap(viewModel.sceneState.bitmap);
		CutOutEditActivity.imageRotation = 0;

		if(viewModel.sceneState.resultBitmap == null) {
			CutOutEditActivity.resultBitmap = null;
			CutOutEditActivity.isReady = false;
		} else {
			CutOutEditActivity.resultBitmap = Bitmap.createBitmap(viewModel.sceneState.resultBitmap);
			CutOutEditActivity.isReady = true;
		}
		AppConfig.cutOutReady = CutOutEditActivity.isReady;
	}

	public void sendMessage(int code) {
		// Once the activity has been collected, codes are silently dropped.
		if(activityRef.get() == null) return;
		activityRef.get().handler.sendEmptyMessage(code);

	}

	// -- loads the source image, or the saved cutout result, and shows it in the activity
	public void load() {

		if(activityRef.get() == null) return;
		// A decode still in flight is cancelled before this call may start another through
		// processImage.
		if(loadTask != null) loadTask.cancel(true);

		try {

			// -- after the first load, decode the cutout result saved in the temp file if there is one
			if(FileUtils.exists(tempFilePath) && started )
			{
				String path = tempFilePath;
				processImage(path);
			}
			else if (sceneState.resultBitmap != null)
			{
				activityRef.get().showResult(sceneState.resultBitmap);
			}
			else
			{
				if (sceneState.bitmap == null)
				{
					// Runs only when no source bitmap exists yet. The stored rotation for the path
					// is applied, and resultBitmap starts as a bitmap of the rotated source, so a
					// foreground exists before any cut-out. width and height hold the rotated
					// size.
					Bitmap orig = BitmapFactory.decodeFile(sceneState.path);
					sceneState.bitmap = Bitmap.createBitmap(orig);
					sceneState.rotation = AppConfig.readRotation(appContext, sceneState.path);
					sceneState.bitmap = AppConfig.rotateBitmap(sceneState.rotation, sceneState.bitmap);
					sceneState.resultBitmap = Bitmap.createBitmap(sceneState.bitmap);
					sceneState.width = sceneState.bitmap.getWidth();
					sceneState.height = sceneState.bitmap.getHeight();
				}

				String path = sceneState.path;
				// Even after decoding above, the image shown comes from a DecodeTask on the
				// original path.
				processImage(path);
			}
			// Set only after a pass without exception, so a failed first load keeps the temp file
			// ignored on the next call too.
			if(!started) started = true;
		}
		catch(Exception ex) {
			// Any failure, such as decodeFile returning null for a missing file and createBitmap
			// then throwing, is reported to the activity as message code 4.
			sendMessage(4);
		}
	}

	/**
	 * The callback drops the result if the activity is gone or the bitmap is recycled;
	 * copyToCutOut then copies sceneState, not the decoded bitmap.
	 */
	public final void processImage(String path) {
		loadTask = new DecodeTask(this, new BitmapCallback()
		{
			@Override
			public void onBitmap(Bitmap bitmap)
			{
				if (activityRef.get() == null) return;
				if (bitmap.isRecycled()) return;

				activityRef.get().showResult(bitmap);
				copyToCutOut (ScenesViewModel.this);
			}
		});

		loadTask.execute(path);
	}

	/**
	 * Returns null when the folder does not exist. Files are sorted by substring of their absolute
	 * path, and every other file is parsed as region text; if several exist, the last one parsed
	 * wins.
	 */
	public ImageResult loadScene(SceneFiles sceneFiles)  throws IOException
    {
        File theFile = new File(sceneFiles.creativeDir);

        String jString;
        if (theFile.exists())
        {
        	Region2 json = null;
            File[] fPaths = theFile.listFiles();
        	BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap background = null, frontground = null;
			// -- the folder holds a back image, a front image and a text file describing the region
	        for (File path : fPaths)
	    	{
	    		if (path.getAbsolutePath().contains("creative_back_"))
	    		{			    		   
	    		 	// This first decode fills options.outWidth and outHeight, which
	    		 	// ScenesView.dispatchDraw uses as the reference width for region coordinates.
	    		 	BitmapFactory.decodeFile(path.getAbsolutePath(), options);
	    			background = BitmapFactory.decodeFile(path.getAbsolutePath());
	    		}
	    		else if (path.getAbsolutePath().contains("creative_front_"))
	    		{
	    			frontground = BitmapFactory.decodeFile(path.getAbsolutePath());
	    		}
	    		else
	    		{	
	    			StringBuilder stringBuilder = new StringBuilder();
	    			String str = "";
	    			FileReader fileReader = new FileReader(path);
					BufferedReader bufferedReader = new BufferedReader(fileReader);

	    			stringBuilder.append("{");
	    			stringBuilder.append("\n");
	    					   	
	    			boolean skipFirstLine = false;
	    					
	    			// Lines holding X or Y are copied with a trailing comma; any other line is
	    			// split on '*' into width and height, after which no more newlines are added.
	    			// For example, "X:10", "Y:20", "720*1280" become
	    			// "{\nX:10,\nY:20,\nWidth:720,\nHeight:1280\n}".
	    			while ((str = bufferedReader.readLine()) != null)
	    			{
	    					if (str.contains("X") || str.contains("Y"))
	    					{
	    						stringBuilder.append(str);
	        					stringBuilder.append(",");
	    					}
	    					else
	    					{
	    						// An empty line, or one without '*', makes nextToken throw
	    						// NoSuchElementException, which leaves loadScene uncaught.
	    						StringTokenizer st = new StringTokenizer(str, "*");
	    						String w = st.nextToken();
	    						String h = st.nextToken();

	    						stringBuilder.append("Width:");
	    						stringBuilder.append(w);
	    						stringBuilder.append(",");

								stringBuilder.append("\n");
								stringBuilder.append("Height:");
								stringBuilder.append(h);

								skipFirstLine = true;
	    					}

	    					if (!skipFirstLine)
	    						stringBuilder.append("\n");
	    			}

                    stringBuilder.append("\n");
                    stringBuilder.append("}");
	    			jString = stringBuilder.toString();

			        // Full-width colons become ASCII colons, so keys written with either separator
			        // parse the same way.
			        jString = jString.replace("\uff1a", ":");

			        Gson gson = new Gson();
					json = gson.fromJson(jString, Region2.class);
	    	    }
    	    
			}

			// background or frontground stays null when the folder lacks a matching image.
			return new ImageResult(background, frontground, json, options, sceneFiles.index);
        }

        return null;
    }
}
