/*
 * Lists entries from the shared publish queue and shows, for each one, whether it failed. states
 * refers to PublishQueue.queue itself, and the adapter holds that same list, so removing an entry
 * here removes it from the queue. While the screen is resumed, a broadcast receiver redraws the
 * list when the matching action arrives; it is registered in onResume and unregistered in onPause.
 * Tapping an entry with status 2 offers two choices: reopen it in PublishDynamicActivity by
 * position, or delete it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态 - 投稿
 */

public class DynamicUploadStateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyView;
    private PublishStateAdapter adapter = null;
    /**
     * The same list object as PublishQueue.queue, not a copy.
     */
    private List<PublishStateBean> states;

    /**
     * Only a matching action triggers a redraw; getAction must not be null, or the equals call
     * throws.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(StringLookup.decode(""))) {
                refreshList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dynamic_upload_state_list);

        TitleBar titleBar = new TitleBar(getActivity(), findViewById(R.id.yh_top));

        titleBar.setLeft(R.drawable.x_yh_top_back, StringLookup.decode(""));
        titleBar.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();

    }

    private void initViews() {
        // Only the reference is stored, so later changes to the queue show up on the next
        // refreshList.
        states = PublishQueue.queue;

        emptyView = (TextView) findViewById(R.id.nullTx);
        listView = (ListView) findViewById(R.id.dynamic_upload_state_listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if(states.get(position).getStatus() == 0) {


        } else if (states.get(position).getStatus() == 2) {
            ListDialog dialog = new ListDialog(this, R.style.Dialog);
            dialog.setTitleText(StringLookup.decode(""));
            dialog.setTitleColor(StringLookup.decode(""));
            dialog.setCustom2Text(StringLookup.decode(""));
            dialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {
                @Override
                public void onFirstClick() {
                    Intent intent = new Intent(DynamicUploadStateActivity.this, PublishDynamicActivity.class);
                    intent.putExtra(StringLookup.decode(""), StringLookup.decode(""));
                    // The position of the tapped entry is passed so the publish screen can find
                    // the same queue element.
                    intent.putExtra(StringLookup.decode(""), position);
                    startActivity(intent);
                }
            });

            dialog.setSecondListener(new ListDialog.OnSecondItemClickListener() {
                @Override
                public void onSecondClick() {
                    // Removes the entry from the shared queue, then redraws so the row and the
                    // empty hint update.
                    states.remove(position);
                    refreshList();
                }
            });

            dialog.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // screen is in front. The refresh picks up queue changes made while it was paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringLookup.decode(""));
        registerReceiver(stateReceiver, filter);
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(stateReceiver);
    }

    /**
     * The empty hint tracks the queue's size. The adapter is built on the first call, which comes
     * from onResume; later calls only notify it, which works because it holds the same list.
     */
    private void refreshList() {
        if(states.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if(adapter == null) {
            adapter = new PublishStateAdapter( this, states);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class PublishStateAdapter extends BaseAdapter {
        private Context context;
        private List<PublishStateBean> states;

        public PublishStateAdapter(Context context, List<PublishStateBean> states) {
            this.context = context;
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            this.states = states == null ? new ArrayList<PublishStateBean>() : states;
        }
        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Object getItem(int position) {
            return states.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when an entry is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled, so each branch below sets the visibility of both layouts and of
            // the state icon. Otherwise a reused row could keep a previous entry's look.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.yh_dynamic_upload_state_item , null);
                viewHolder = new ViewHolder();

                viewHolder.pvLayout = (LinearLayout) convertView.findViewById(R.id.upload_state_item_pv_ly);
                viewHolder.pvImage = (SimpleDraweeView) convertView.findViewById(R.id.upload_state_item_pv_img);
                viewHolder.pvPlayIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_play);
                viewHolder.pvNumText = (TextView) convertView.findViewById(R.id.upload_state_item_pv_num_tx);
                viewHolder.pvStateIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_icon);
                viewHolder.pvStateText = (TextView) convertView.findViewById(R.id.upload_state_item_pv_state_tx);

                viewHolder.textLayout = (RelativeLayout) convertView.findViewById(R.id.upload_state_item_text_rl);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.upload_state_item_text_tx);
                viewHolder.textStateIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_text_icon);
                viewHolder.textStateText = (TextView) convertView.findViewById(R.id.upload_state_item_text_state_tx);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PublishStateBean item = states.get(position);
            // Type 0 uses the text layout; any other type uses the image or video layout.
            if(item.getType() == 0) {
                viewHolder.pvLayout.setVisibility(View.GONE);
                viewHolder.textLayout.setVisibility(View.VISIBLE);
                viewHolder.textView.setText(StringLookup.decode("") +item.getContent());
                // Status 2 shows the state icon and its text; every other status hides the icon
                // and sets the other text.
                if (item.getStatus() == 2) {
                    viewHolder.textStateIcon.setVisibility(View.VISIBLE);
                    viewHolder.textStateText.setText(StringLookup.decode(""));
                } else {
                    viewHolder.textStateIcon.setVisibility(View.GONE);
                    viewHolder.textStateText.setText(StringLookup.decode(""));
                }
            } else {
                viewHolder.textLayout.setVisibility(View.GONE);
                viewHolder.pvLayout.setVisibility(View.VISIBLE);
                //内容是图片
                if(item.getType() == 1) {
                    viewHolder.pvPlayIcon.setVisibility(View.GONE);
                    viewHolder.pvNumText.setVisibility(View.VISIBLE);

                    // The first image's path, after a prefix, becomes the cover URI, and the count
                    // shows the total. For example, three images show "3". With no images, the
                    // cover and count are left as they were.
                    if(item.getImages() != null && !item.getImages().isEmpty())  {
                        viewHolder.pvImage.setImageURI(Uri.parse(StringLookup.decode("")
                                + ((PublishImgFileBean) item.getImages().get(0)).getPath()));
                        viewHolder.pvNumText.setText(item.getImages().size() + "");
                    }
                } else if(item.getType() == 2) {
                    viewHolder.pvPlayIcon.setVisibility(View.VISIBLE);
                    viewHolder.pvNumText.setVisibility(View.GONE);
                    // Video rows show the play icon and hide the count, and load a thumbnail from
                    // the media path.
                    ThumbnailLoader loader = new ThumbnailLoader(item.getMediaPath(), item.getMediaPath());
                    loader.load(viewHolder.pvImage, -1);
                }

                if(item.getStatus() == 2) {
                    viewHolder.pvStateIcon.setVisibility(View.VISIBLE);
                    viewHolder.pvStateText.setText(StringLookup.decode(""));
                } else {
                    viewHolder.pvStateIcon.setVisibility(View.GONE);
                    viewHolder.pvStateText.setText(StringLookup.decode(""));
                }
            }

            return convertView;
        }

        class ViewHolder {
            /**
             * The pv fields belong to the image or video layout, and the text fields to the
             * text-only layout; getView shows one of the two per row.
             */
            private LinearLayout pvLayout;
            private SimpleDraweeView pvImage;
            private ImageView pvPlayIcon;//play 图标
            private TextView pvNumText;//图片数量
            private ImageView pvStateIcon;
            private TextView pvStateText;

            private RelativeLayout textLayout;
            private TextView textView;
            private ImageView textStateIcon;
            private TextView textStateText;
        }
    }

}
