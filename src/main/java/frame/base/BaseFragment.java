/*
 * Gives fragments a shared base for network callbacks, toasts and a loading dialog. Requests go
 * through RequestHelper with the fragment as their RequestTarget, and onDestroy cancels them.
 * onResponse routes each response to onSuccess or onFailureWithCode by an integer code in its
 * JSON, and subclasses override those two to act on results. showProgress and dismissProgress
 * share the dialog field, so only one loading dialog is tracked at a time.
 */
package frame.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.http.RequestHelper;
import frame.http.RequestTarget;
import frame.d.upload.ApiResponse;
import frame.util.LoadingDialogs;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements RequestTarget{

  protected Toast toast = null;
  public Dialog dialog;

  public BaseFragment self(){
    return this;
  }
  public void openActivity(Class<?> cls) {
    Intent intent = new Intent(getActivity(), cls);
    getActivity().startActivity(intent);
  }
  @Override
  public void addTask(AsyncTask task, String emptyMessage) {
    RequestHelper.addTask(this, task, emptyMessage);
  }
  /**
   * Reuses RequestHelper.addTask with a null task, passing the message in the empty-message
   * position.
   */
  public void showMessage(String message) {
    RequestHelper.addTask(this, null, message);
  }

  @Override
  public void onDestroy() {
    // Cancels every request registered for this fragment before the superclass teardown runs.
    RequestHelper.cancelAll(this);
    super.onDestroy();
  }

  @Override
  public void onRequestStart(int requestCode) {

  }

  @Override
  public void onResponse(ApiResponse response, int requestCode) {
    JSONObject obj = response.getJson();
    // optInt yields 0 when the key is absent or not numeric, so a response without that field
    // counts as success. For example, a code of 3 goes to onFailureWithCode(3, obj, requestCode).
    int result = obj.optInt(StringLookup.get(""));
    if (result != 0) {
      onFailureWithCode(result, obj, requestCode);
    } else {
      onSuccess(obj, requestCode);
    }
  }

  @Override
  public void onResponseFinish(ApiResponse response, int requestCode) {

  }

  @Override
  public void onRequestEnd(int requestCode) {

  }

  @Override
  public void onRequestFailed(int requestCode) {
    // Closes any loading dialog before the failure toast is shown.
    dismissProgress();
    showToast(StringLookup.get(""));
  }

  public void onFailureWithCode(int result, JSONObject obj, int requestCode) {
    showToast(obj.optString(StringLookup.get("")));
  }

  public void onSuccess(JSONObject obj, int requestCode) {

  }

  public void showToast(String message) {
    // One Toast is created lazily and then reused, so setText replaces the text of the current
    // toast instead of queueing another.
    if (toast == null) {
      toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }
    toast.show();
  }
  
  
  public void showToastCentered(String message) {
    if (toast == null) {
      toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }
  
  
  
  public void dismissProgress() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
  public void showProgress(final String cancelMessage) {
    // Dismisses the previous dialog first, because its reference is overwritten next and could no
    // longer be dismissed through this field.
    dismissProgress();
    dialog = LoadingDialogs.create(getActivity());
    // With a null cancelMessage no listener is set, and cancelling only closes the dialog.
    if (cancelMessage != null) {
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          showMessage(cancelMessage);
        }
      });
    }
    dialog.show();
  }

}
