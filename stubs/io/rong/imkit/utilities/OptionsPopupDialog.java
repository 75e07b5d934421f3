package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Stand-in for RongCloud IM kit's OptionsPopupDialog (not the real library): a dialog listing options;
 * a tap on one tells the listener its index and closes the dialog.
 */
public class OptionsPopupDialog extends AlertDialog {

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private OnOptionsItemClickedListener listener;

    private OptionsPopupDialog(Context context, String[] options) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onOptionsItemClicked(position);
                }
                dismiss();
            }
        });
        setView(list);
    }

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }
}
