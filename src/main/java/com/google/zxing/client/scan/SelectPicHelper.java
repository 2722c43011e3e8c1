/*
 * Launches the system gallery picker or camera for a result and converts between media-store
 * content URIs and file paths. Callers match results by the request codes below. For camera
 * results the photo path is in capturePath, which is set just before launch. Both lookups query
 * the media store through the activity's managed cursor.
 */
package com.google.zxing.client.scan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.midero.ec.utils.FileUtil;
import com.midero.ec.utils.StringUtil;

import java.io.File;

public class SelectPicHelper {

	public static final String IMAGE_CACHE = "WebScanerImageCache";
	
	/**
	 * Resolved on the first camera request and reused for every later capture.
	 */
	private static String picStoreDir;
	
	public static final int REQUEST_CODE_CAPTURE_CAMEIA     		= 100;//相机拍照
	public static final int REQUEST_CODE_PICK_IMAGE         		= 101;//从图库获取图片
	
	/**
	 * Static and shared, so each camera launch overwrites it; read it before starting another
	 * capture.
	 */
	public static String capturePath = null;

	public static void getImageFromAlbum(Activity activity) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		activity.startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);

	}
	
	public static void getImageFromCamera(Activity activity){
		// Without mounted external storage only a toast is shown, and capturePath keeps its
		// previous value.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        Intent getImageByCamera= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        //存放照片的文件夹
	        if(picStoreDir == null) {
	        	picStoreDir = FileUtil.getCurrentPath(IMAGE_CACHE,"");
	        }
	        File dir = new File(picStoreDir);
	        if(!dir.exists()){
	            dir.mkdirs();
	        }
	        //新建文件
	        capturePath = picStoreDir+File.separator+System.currentTimeMillis()+".jpg";
	        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
	        getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	        activity.startActivityForResult(getImageByCamera,REQUEST_CODE_CAPTURE_CAMEIA);
	    }
	    else{
	        Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
	    }
	}

	/**
	 * Reads the DATA column of the first row; returns null when the URI or the cursor is null.
	 */
	public static String getFilePathFromUri(Uri uri, Activity activity) {
		String path = null;
		if (uri != null) {
			String[] proj = {MediaStore.Images.Media.DATA};
			@SuppressWarnings("deprecation")
			Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			}
		}
		return path;
	}


	public static Uri getUriFromPicFilePath(String picFilePath, FragmentActivity activity) {
		Uri mImageUri = null;
		if (!StringUtil.isEmpty(picFilePath)) {
			Uri mUri = Uri.parse("content://media/external/images/media");
			@SuppressWarnings("deprecation")
			Cursor mCursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			mCursor.moveToFirst();

			// Scans image rows in bucket display-name order, comparing DATA exactly; the first
			// match's _ID is appended to the media base URI, otherwise null is returned.
			while (mCursor.isAfterLast() == false) {
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));

				if (picFilePath.equals(path)) {
					int imageId = mCursor.getInt(mCursor
							.getColumnIndex(MediaStore.Images.Media._ID));
					mImageUri = Uri.withAppendedPath(mUri, ""
							+ imageId);
					break;
				}
				mCursor.moveToNext();
			}
		}
		return mImageUri;
	}
}
