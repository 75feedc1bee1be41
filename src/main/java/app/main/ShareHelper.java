/*
 * Builds and starts share and view intents: text or app links to Facebook or a system chooser,
 * store or web links, and recorded videos through MediaStore. shareText and shareApp add referrer
 * tracking parameters to the text. shareVideo first finds or inserts a MediaStore row for the
 * recording's file so that it can share a content URI, and titles the share from the recording's
 * metadata.
 */
package app.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import account.AccountInfo;
import app.action.CrashLogger;
import app.action.Navigator;
import com.miladex.base.BaseApplication;
import com.miladex.model.Recording;
import files.MessageSync;
import util.StringUtils;

import tv.familynk.R;

public class ShareHelper {

	public static boolean isFacebookInstalled(Context context) {
		// Installation is detected by the Facebook app's package name.
		return Navigator.isPackageInstalled(context, "com.facebook.katana");
	}
	
	public static void shareToFacebook(Context context, Intent sendIntent) {
		// Pinning the package makes startActivity throw when that app cannot handle the intent;
		// shareText catches and logs this.
		sendIntent.setPackage("com.facebook.katana");
		context.startActivity(sendIntent);
	}

	public static void shareText(Context context, String subject, String text,
				String header, boolean toFacebook) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // isPartnerMode resolves to true, so the percent-encoded referrer parameter is always
        // appended to the text.
        if(DeviceInfo.isPartnerMode()) {
        	text += "&referrer=utm_source%3Dandroid_share";
        }
        if(toFacebook && isFacebookInstalled(context)) {
        	// "%26" is an encoded "&", so utm_medium is added inside the encoded referrer value.
        	// For example, "...&referrer=utm_source%3Dandroid_share" becomes
        	// "...utm_source%3Dandroid_share%26utm_medium%3Dfb".
        	sendIntent.putExtra(Intent.EXTRA_TEXT, text + "%26utm_medium%3Dfb");
			try {
				shareToFacebook(context, sendIntent);
			} catch(Exception e) {
				CrashLogger.logException(e);
			}
        } else {
        	sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        	context.startActivity(Intent.createChooser(sendIntent, header));
        }
	}
	
	public static void shareApp(Context context, boolean toFacebook){
        // The URL comes last in the message, after a space, so the referrer suffix from shareText
        // attaches to the URL.
        shareText(context, 
        		BaseApplication.getString2(R.string.share_app_title),
        		BaseApplication.getString2(R.string.share_app_msg) + " " + BaseApplication.webUrl,
        		BaseApplication.getString2(R.string.share_app_header), toFacebook);
    }

    public static void openStoreLink(Context context){
        // With no market URL set, the web URL is opened directly. If the market URL has no
        // handler, the web URL is used instead.
        if(StringUtils.isEmpty(BaseApplication.marketUrl)) {
            Navigator.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.webUrl)));
        } else {
            try{
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.marketUrl)));
            } catch(ActivityNotFoundException e) {
                Navigator.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.webUrl)));
            }
        }
    }

	public static void openUri(Context context, Uri uri) {
		try {
			// Any failure to open the URI shows the play_store_needed toast instead of throwing.
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			BaseApplication.showToast(R.string.play_store_needed);
		}
	}
	
	private static Uri getVideoUri( Activity activity, String path ){
		// Looks up the video by its file path in the external video table. If it is not found, a
		// row is inserted and the new URI is returned, which is null if the insert fails. If it is
		// found, a content URI is built from the row's _ID.
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE };
		String where = MediaStore.Video.Media.DATA + " = ?";
		String[] selectionArgs = new String[] { path };
		Cursor cursor = activity.getContentResolver().query( uri, projection, where, selectionArgs, null);
		if(cursor.getCount() == 0) {
			cursor.close();
			// if the video doesn't exist on the device media gallery 
            // add it so that we can return a shared uri
			ContentValues values = new ContentValues(4);
			// DATE_ADDED is stored in seconds, so milliseconds are divided by 1000.
			long current = System.currentTimeMillis() / 1000;
			values.put(MediaStore.Video.Media.DATE_ADDED, current);
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			values.put(MediaStore.Video.Media.DATA, path);
			ContentResolver contentResolver = activity.getBaseContext().getContentResolver();
			Uri newUri = null;
			try {
				newUri = contentResolver.insert(uri, values);
			} catch(Exception e) {
				CrashLogger.logException(e);
			}
			return newUri;
		} else {
			cursor.moveToFirst();
			long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
			cursor.close();
			return MediaStore.Files.getContentUri("external", id);
		}
	}
	
	public static void shareVideo(Activity activity, String filename){
		// The full path is the recording directory plus "/" plus the filename. When no URI can be
		// obtained, nothing is shared.
		Uri uri = getVideoUri(activity, MessageSync.getRecordingDir() + "/" + filename);
		if(uri == null) return;
    	
	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("video/*");
	    Recording rec = RecordingRepository.getInstance().getRecording(filename);
	    String msg;
	    // An unknown recording gets a generic title. A known recording is titled with its
	    // formatted nickname and date.
	    if(rec == null) {
	    	msg = BaseApplication.getString2(R.string.trackview_recording);
	    } else {
			msg = BaseApplication.formatString(R.string.trackview_recording_from,
					AccountInfo.formatNickname(rec.getNickname()), rec.getDate());
		}
	    shareIntent.putExtra(Intent.EXTRA_TITLE, msg);
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, msg);
	    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	    try{
	    	activity.startActivityForResult(Intent.createChooser(shareIntent, "share:"), 2006);
	    } catch(Exception e){
	    	CrashLogger.logException(e);
	    }
	}
}
