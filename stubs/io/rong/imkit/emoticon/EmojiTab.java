package io.rong.imkit.emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's EmojiTab (not the real library): a grid of emoji; a tap types the
 * emoji into the input box that has the focus.
 */
public class EmojiTab implements IEmoticonTab {

    @Override
    public View obtainTabPager(Context context) {
        List<String> emoji = new ArrayList<String>();
        for (int codePoint = AndroidEmoji.FIRST_EMOJI; codePoint <= AndroidEmoji.LAST_EMOJI; codePoint++) {
            emoji.add(new String(Character.toChars(codePoint)));
        }
        final GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emoji));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap goes to whatever EditText has focus, and there is no delete key or paging.
                // The real tab pages its emoji, puts a delete key on each page and reports taps to
                // its own click listener.
                View focused = grid.getRootView().findFocus();
                if (focused instanceof EditText) {
                    EditText input = (EditText) focused;
                    int start = Math.max(input.getSelectionStart(), 0);
                    int end = Math.max(input.getSelectionEnd(), 0);
                    input.getText().replace(Math.min(start, end), Math.max(start, end), (String) parent.getItemAtPosition(position));
                }
            }
        });
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
        return grid;
    }
}
