/*
 * Gives activities a shared base for request callbacks, toasts, progress dialogs and starting
 * other activities with extras. Requests are registered with RequestHelper using this activity as
 * their RequestTarget. onDestroy cancels those requests and closes the progress dialog. Every
 * progress variant stores its dialog in the single progressDialog field, which dismissProgress
 * reads and which each new dialog replaces after closing the old one. The openActivity and
 * startActivity* overloads all build an explicit Intent for the target class, add the given extras
 * and start it from this activity.
 */
package frame.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.http.RequestHelper;
import frame.http.RequestTarget;
import frame.d.upload.ApiResponse;
import frame.util.LoadingDialogs;

import java.io.Serializable;

public class FrameActivity extends FragmentActivity implements RequestTarget {

	protected Toast toast = null;
	public Dialog progressDialog;
  /**
   * Shared click listener that finishes this activity, for attaching to any view that should close
   * the screen.
   */
  public View.OnClickListener finishListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      finish();
    }
  };

  @Override
  public void addTask(AsyncTask task, String emptyMessage) {
		RequestHelper.addTask(this, task, emptyMessage);
	}

	public void showMessage(String message) {
		// Reuses RequestHelper.addTask with a null task, passing the message in the empty-message
		// position.
		RequestHelper.addTask(this, null, message);
	}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();

  }

	@Override
	protected void onDestroy() {
    super.onDestroy();
		// Removes every request registered for this activity, then closes any progress dialog
		// still showing.
		RequestHelper.cancelAll(this);
		dismissProgress();
	}

  @Override
  public void onRequestFailed(int requestCode) {
    dismissProgress();
    // Closes the progress dialog first so the failure toast is not shown under a spinner.
    showToast(StringLookup.get(""));
  }

  @Override
  public void onRequestStart(int requestCode) {
    
  }
  
  @Override
  public void onResponse(ApiResponse response, int requestCode) {
    
  }
  
  @Override
  public void onResponseFinish(ApiResponse response, int requestCode) {
    
  }

  @Override
  public void onRequestEnd(int requestCode) {
    
  }

  public FrameActivity self() {
    return this;
  }

  public void showToast(String message) {
    if (toast == null) {
      // Lazily creates a single Toast with this activity as context and reuses it, so repeated
      // calls update the text instead of stacking toasts.
      toast = Toast.makeText(self(), message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }
    toast.show();
  }
  
  public void showToastCentered(String message) {
    if (toast == null) {
      // When this call is the one that creates the shared toast, it uses the application context
      // rather than the activity.
      toast = Toast.makeText((getApplicationContext()), message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  public void openActivity(Class<?> cls){
    Intent intent = new Intent(self(),cls);
    self().startActivity(intent);
  }

  public void openActivity(Class<?> cls,String key, Serializable value) {
    Intent intent = new Intent(self(), cls);
    // The value goes through Intent.putExtra(String, Serializable), so the receiver reads it with
    // getSerializableExtra.
    intent.putExtra(key, value);
    self().startActivity(intent);
  }

  public void openActivity(Class<?> cls, String key1, Serializable value1,String key2, Serializable value2) {
    Intent intent = new Intent(self(), cls);
    intent.putExtra(key1, value1);
    intent.putExtra(key2, value2);
    self().startActivity(intent);
  }

  public void openActivity(Class<?> cls, String key1, Serializable value1,String key2, Serializable value2,String key3, Serializable value3) {
    Intent intent = new Intent(self(), cls);
    intent.putExtra(key1, value1);
    intent.putExtra(key2, value2);
    intent.putExtra(key3, value3);
    self().startActivity(intent);
  }

  public void openActivity(Class<?> cls, String key1, Serializable value1,String key2, Serializable value2,String key3, Serializable value3,
      String key4, Serializable value4) {
    Intent intent = new Intent(self(), cls);
    intent.putExtra(key1, value1);
    intent.putExtra(key2, value2);
    intent.putExtra(key3, value3);
    intent.putExtra(key4, value4);
    self().startActivity(intent);
  }

  /**
   * The third value is a String, so it is stored with putExtra(String, String) and read with
   * getStringExtra, unlike the first two.
   */
  public void openActivity(Class<?> cls, String key1, Serializable value1,String key2, Serializable value2,String key3, String value3) {
    Intent intent = new Intent(self(), cls);
    intent.putExtra(key1, value1);
    intent.putExtra(key2, value2);
    intent.putExtra(key3, value3);
    self().startActivity(intent);
  }

	public void openActivity(Class<?> cls,String key, Class<?> value) {
		Intent intent = new Intent(self(), cls);
		// Class implements Serializable, so this call resolves to putExtra(String, Serializable).
		intent.putExtra(key, value);
		self().startActivity(intent);
	}

  public void startActivityClearTop(Class<?> cls) {
    Intent intent = new Intent(self(), cls);
    // setFlags replaces any existing flags. CLEAR_TOP finishes the activities above an existing
    // instance of cls in the task. A boolean true extra under a looked-up key is also added for
    // the target to read.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(StringLookup.get(""), true);
    self().startActivity(intent);
  }
  
  public void startActivityClearTop(Class<?> cls,String key, Serializable value) {
    Intent intent = new Intent(self(), cls);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(key,value);
    self().startActivity(intent);
  }

  public void startActivityReorderToFront(Class<?> cls){    
    Intent intent = new Intent(self(), cls);
    // REORDER_TO_FRONT moves an existing instance of cls to the front of the task instead of
    // starting another one.
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    self().startActivity(intent);
  }
  
  public void startActivityReorderToFront(Class<?> cls,String key, Serializable value){    
    Intent intent = new Intent(self(), cls);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra(key,value);
    self().startActivity(intent);
  }

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgress(String message, String cancelMessage) {
		// Both this method and showLoading delegate with no title, and only this one passes a
		// cancel message.
		showProgressWithCancel(null, message, cancelMessage);
	}

	public void showLoading(final String message) {
		showProgressWithCancel(null, message, null);
	}

	public void showProgressWithCancel(String title, String message,
			final String cancelMessage) {
		dismissProgress();
		// The last two arguments make the dialog indeterminate and cancelable by the back key,
		// which is what lets the cancel listener below fire.
		progressDialog = ProgressDialog.show(self(), title, message, true, true);
		if (cancelMessage != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					showMessage(cancelMessage);
				}
			});
		}
		progressDialog.show();
	}
  public void showVersionDialog() {
    dismissProgress();
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(null);
    // The message wraps the device's Android release string between two looked-up strings. The
    // positive button has no listener, so pressing it only closes the dialog.
    builder.setMessage(StringLookup.get("") + Build.VERSION.RELEASE + StringLookup.get(""));
    builder.setPositiveButton(StringLookup.get(""), null);
    builder.show();
  }

  public void showLoadingDialog(final String cancelMessage) {
    dismissProgress();
    // Uses the same progressDialog field as showProgressWithCancel, so dismissProgress closes
    // whichever of the two was shown last.
    progressDialog = LoadingDialogs.create(self());
    if (cancelMessage != null) {
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          showMessage(cancelMessage);
        }
      });
    }
    progressDialog.show();
  }

  public String getTrimmedText(TextView textView) {
    // instanceof is false for null, so a null view returns null instead of throwing.
    if (textView instanceof TextView) {
      return textView.getText().toString().trim();
    } else {
      return null;
    }
  }
}
