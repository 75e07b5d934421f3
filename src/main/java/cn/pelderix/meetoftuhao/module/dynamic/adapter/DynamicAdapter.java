/*
 * Binds a paged list of `Dynamic` feed items to rows of a `RefreshListView`, reusing one
 * `DynamicViewHolder` per recycled row. `getView` first lets `bindTopicPush` draw type-400 items
 * as a topic promotion card; any other type gets the full post layout. The post layout resets
 * every optional view, then a switch on `getType()` reveals only that type's media: trigger text,
 * video cover, multi-picture strip, or a single image. Most taps post message 411 with the row
 * position to the Handler given to the constructor. Video playback is started by marking an item
 * `pendingPlay` and rebinding. It is stopped by the scroll listeners from `bindListView` once the
 * playing row leaves the visible range.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicSpan;
import cn.pelderix.meetoftuhao.bean.DynamicTopicPush;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicViewHolder;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoLoader;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.util.Prefs;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: DynamicAdapter动态适配器
 * 
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DynamicAdapter extends PageAdapter<Dynamic> {

	public RefreshListView listView;
	/**
	 * Holder of the row currently being bound; `getView` must assign it before calling
	 * `bindTopicPush`, which reads this field rather than taking a parameter.
	 */
	private DynamicViewHolder holder;
	private AppConfig config;
	/**
	 * Edge length in pixels of one thumbnail in the multi-picture strip, computed once in the
	 * constructor.
	 */
	private int pictureSize;
	private Handler handler;
	/**
	 * Written by the scroll callback and read by the scroll-state callback, so both must be
	 * installed through `bindListView`.
	 */
	private int firstVisible;
	private int visibleCount;
	/*** 话题名称 **/
	private String topicName;


	/**
	 * Caches the device config and derives `pictureSize` as a quarter of the screen width minus
	 * 78dp, plus 2dp. For example, with a 1080px screen and a density of 3: (1080 - 234) / 4 + 6 =
	 * 211 + 6 = 217, using integer division. `topicName` is read from Prefs only when hosted by
	 * `DynamicTopicActivity`; elsewhere it stays null.
	 */
	public DynamicAdapter(Context context, final Handler paramHandler,
			PageList<Dynamic> pageList, String cacheTag) {
		super(context, pageList,cacheTag);
		this.handler = paramHandler;
		this.config = MyApplication.deviceInfo;
		this.pictureSize = (config.screenWidth
				- config.dip2px(78)) / 4 + config.dip2px(2);

		if(context instanceof DynamicTopicActivity){
			topicName = Prefs.readString(StringLookup.decode(""));
		}
	}

	/**
	 * Must be called after construction for the auto-stop of video to work. Without it,
	 * `firstVisible` and `visibleCount` stay 0 and the playing video is stopped at the first idle
	 * scroll.
	 */
	public void bindListView(RefreshListView paramHVListView) {
		this.listView = paramHVListView;
		paramHVListView
				.setOnMyScroll(new RefreshListView.ScrollCallback() {
					@Override
					public void onScroll2(AbsListView paramAbsListView,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						firstVisible = firstVisibleItem;
						visibleCount = visibleItemCount;
					}
				});
		paramHVListView
				.setOnMyScrollStateChanged(new RefreshListView.ScrollStateCallback() {
					@Override
					public void onScrollStateChanged2(
							AbsListView paramAbsListView, int scrollState) {
						// State 0 is `SCROLL_STATE_IDLE`, so the check runs only once scrolling
						// has settled and only while a video is actually playing.
						if ((scrollState == 0)&&(VideoLoader.currentVideo != null)
								&& (VideoLoader.currentVideo.isPlaying())) {
							// The tag is the Integer position+1 stored when playback starts in
							// `getView`. The video stops when that value falls outside
							// [firstVisible, firstVisible + visibleCount - 1]. For example, with
							// firstVisible 4 and visibleCount 3, tags 4 to 6 keep playing.
							int i = (Integer) VideoLoader.currentVideo.getTag();
							if ((i < firstVisible)
									|| (i > firstVisible + visibleCount - 1)) {
								VideoLoader.currentVideo.stopPlayback();
								// Rebinding lets the stopped row redraw its cover and play button.
								notifyDataSetChanged();
							}
						}
					}
				});
	}
	
	
	/*******************话题推广部分代码**********************/
	/**
	 * 话题推广
	 */
	private boolean bindTopicPush(final Dynamic dynamic) {
		// Returns true only for type 400, telling `getView` to skip all post binding. For other
		// types it just restores the post layout and hides the promotion card, which the recycled
		// row may have shown before.
		boolean b = false;
		holder.dynamicLayout.setVisibility(View.VISIBLE);
		holder.topicPushLayout.setVisibility(View.GONE);
		if (dynamic.getType() == 400) {
			holder.dynamicLayout.setVisibility(View.GONE);
			holder.topicPushLayout.setVisibility(View.VISIBLE);
			final DynamicTopicPush topicPush = dynamic.getTopicPush();
			// 图片
			holder.topicImage.setImageURI(Uri.parse(
					AppUtils2.normalizeUrl(topicPush.getImageUrl())));
			// 话题名字
			if (topicPush.getName() != null)
				holder.topicNameText.setText(topicPush.getName());
			// 简介内容
			if (topicPush.getIntro() != null)
				holder.topicIntroText.setText(topicPush.getIntro());
			// The time label is hidden for promotion cards.
			holder.topicTimeText.setVisibility(View.GONE);
			// 按钮底色
			if (topicPush.getButtonType() != null && topicPush.getButtonMode().equals(StringLookup.decode(""))) {
				holder.topicButton.setBackgroundResource(R.drawable.topic_btn_ask);
				holder.topicButton.setText(StringLookup.decode(""));
			} else {
				holder.topicButton.setBackgroundResource(R.drawable.topic_btn_release);
				holder.topicButton.setText(StringLookup.decode(""));
			}

			// 发布动态
			holder.topicButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//未登录
					if (MyApplication.currentUser == null) {
						// Without a logged-in user the tap goes through the login path instead of
						// opening the publisher.
						ActivityLauncher.startActivityOrLogin(context, HomeActivity.class,StringLookup.decode(""),true);
					}else{
						Intent intent = new Intent(context,PublishDynamicActivity.class);
						intent.putExtra(StringLookup.decode(""), StringLookup.decode(""));
						intent.putExtra(StringLookup.decode(""), topicPush.getName());
						context.startActivity(intent);
					}				
				}
			});

			holder.topicPushLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The topic id and name are stored in Prefs before the topic activity starts,
					// so they are already there when it opens.
					Prefs.saveLong(StringLookup.decode(""), topicPush.getId());
					Prefs.saveString(StringLookup.decode(""),topicPush.getName());
					Intent intent = new Intent(context,DynamicTopicActivity.class);
					context.startActivity(intent);
				}
			});
			b = true;
		}
		return b;
	}

	/**
	 * The `holder` field is overwritten on every call; anything that runs later, such as the
	 * delayed line count check, must capture its own local copy.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new DynamicViewHolder(context);
			convertView = holder.rootView;
			convertView.setTag(holder);
			// The cover area is made square, as tall as the screen is wide, once per newly
			// inflated row.
			holder.coverLayout.getLayoutParams().height = config.screenWidth;
		} else {
			holder = (DynamicViewHolder) convertView.getTag();
		}

		final Dynamic dynamic = getPageItem(position);
		holder.setHandler(handler);
		holder.setPosition(position);
		holder.setDynamic(dynamic);
		
		// Promotion items return here with only the card bound; none of the post listeners below
		// are installed for them.
		boolean b = bindTopicPush(dynamic);
		if(!b){
			holder.bindComments(dynamic.getComments(), dynamic.getCommentCount(), dynamic.getUser().getUserId());
			holder.resetViews();
			holder.bindPraiseList(dynamic.getLikeUsers());
			holder.bindUser(dynamic.getUser());	
			holder.praiseCountText.setText(dynamic.getLikeCount()+"");
			holder.browseCountText.setText(dynamic.getViewCount()+"");
			if(dynamic.getCommentCount() > 0){
				holder.commentSummaryText.setText(dynamic.getCommentCount()+StringLookup.decode(""));
				// The comment summary shows only when there is at least one comment and the user
				// config does not hide comments; a null config counts as not hidden.
				holder.commentSummaryLayout.setVisibility(MyApplication.userConfig != null
						&&MyApplication.userConfig.isCommentHidden() ? View.GONE : View.VISIBLE);
			}else{
				holder.commentSummaryLayout.setVisibility(View.GONE);
			}
			holder.commentCountText.setText(dynamic.getCommentCount()+"");
			holder.timeText.setText(dynamic.getTimeText());
			holder.nicknameText.setText(dynamic.getUser().getNickname());
			// Every optional view is reset because the row may be recycled from another type. Each
			// switch case below then reveals only what it needs.
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.triggerLayout.setVisibility(View.GONE);
			holder.coverLayout.setVisibility(View.GONE);
			holder.pictureList.setVisibility(View.GONE);
			holder.singleImageLayout.setVisibility(View.GONE);
			holder.videoTagLayout.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.GONE);
			holder.videoStatusText.setVisibility(View.GONE);
			holder.videoLoadingView.setVisibility(View.GONE);
			if (holder.videoView != null) {
				holder.videoView.setVisibility(View.GONE);
			}
			holder.videoStatusText.setText(StringLookup.decode(""));
			if (holder.videoView != null) {
				holder.videoView.stopPlayback();
			}
	
			if(dynamic.getContent()== null || dynamic.getContent().equals("")){
				holder.contentText.setVisibility(View.GONE);
			}else{
				holder.contentText.setVisibility(View.VISIBLE);
				// Spans are built only when an @-name or a topic list is present; otherwise the
				// plain text is set.
				if ((dynamic.getAtName() != null && !dynamic.getAtName().equals("")) || dynamic.getTopics()!=null) {
					String content = dynamic.getContent();
					final List<Integer> atIndexs = new ArrayList<Integer>();
					Pattern pattern = Pattern.compile(StringLookup.decode("")); // 匹配的模式
					Matcher matcher = pattern.matcher(content);
					while (matcher.find()) {
						// Match start offsets are taken from the original content, before the
						// @-placeholder is replaced by the name.
						atIndexs.add(Integer.valueOf(matcher.start()));
					}

					/*************AT*************/
					if(dynamic.getAtName() != null && dynamic.getAtName().length() > 0){
						//用昵称替换
						content = dynamic.getContent().replace(StringLookup.decode(""),dynamic.getAtName());
					}

					SpannableString span = new SpannableString(content);
					/*************AT*************/
					if (atIndexs.size() > 0 && dynamic.getAtName() != null) {
						// 为@的区域设置颜色
						for (int i = 0; i < atIndexs.size(); i++) {
							// Each span starts at a recorded match offset and covers
							// `getAtName().length()` characters of the replaced text. For example,
							// with a match at 5 and the name "Ann", it covers characters 5 to 8,
							// end exclusive.
							span.setSpan(new DynamicSpan(context, dynamic,
									Color.parseColor(StringLookup.decode("")), null), atIndexs
											.get(i),
									(atIndexs.get(i).intValue() + dynamic.getAtName()
											.length()),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					/*************AT*************/
					

					/*************话题*************/
					List<Topics> topics = dynamic.getTopics();
					if (topics != null) {
						for (Topics temp : topics) {
							List<Integer> alls = new ArrayList<Integer>();
							String topicStr = temp.getName();
							
							int index = 0;
							// The `contains` test stays true once it is true, so the loop ends
							// only at the `index < 0` break. Each pass resumes after the previous
							// hit. For example, "xy" in "xyzxy" gives hits at 0 and 3; the search
							// from 5 then returns -1.
							while (content.contains(topicStr)) {
								//从index后开始检索计算
								index = content.indexOf(topicStr,index);
								if(index < 0)
									break;
								//将每次检索的index添加到集合中
								alls.add(index);
								index = index + topicStr.length();
							}
							
							if (alls.size() > 0) {
								for (int i = 0; i < alls.size(); i++) {
									// A topic equal to the one the hosting topic screen shows
									// still gets the colour, but its span receives null instead of
									// the topic object.
									if(topicStr.equals(topicName)){
										span.setSpan(new DynamicSpan(context, dynamic,
												context.getResources().getColor(
														R.color.text_subject_color), null), alls.get(i),
												(alls.get(i).intValue() + topicStr.length()),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}else{
										span.setSpan(new DynamicSpan(context, dynamic,
												context.getResources().getColor(
														R.color.text_subject_color), temp), alls.get(i),
												(alls.get(i).intValue() + topicStr.length()),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
							}
						}
					}
					holder.contentText.setText(span);
				}else{
					holder.contentText.setText(dynamic.getContent());
				}
				// The local copy keeps the delayed task on this row even after later `getView`
				// calls replace the `holder` field.
				final DynamicViewHolder rowHolder = holder;
				// The line count is only reliable after layout, so it is checked 200 ms later. The
				// "more" view appears when the text exceeds 6 lines.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(rowHolder.contentText.getLineCount() > 6){
							rowHolder.moreView.setVisibility(View.VISIBLE);
						}else{
							rowHolder.moreView.setVisibility(View.GONE);
						}
						
					}
				}, 200);
				
			}
			holder.avatarImage.setImageURI(Uri.parse(
					AppUtils2.normalizeUrl(dynamic.getUser().getAvatarUrl())));
			System.out.println(dynamic.getDescription()+StringLookup.decode("")+dynamic.getImageUrl());
			// Does nothing when no user is logged in. It compares the two ids as strings to decide
			// between the own home screen and another user's home screen.
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (MyApplication.currentUser != null) {
						Intent intent = new Intent();
						if (("" + getPageItem(position).getUser().getUserId())
								.equals("" + MyApplication.currentUser.getUserId().longValue())) {
							intent.setClass(context, MeHomeActivity.class);
							context.startActivity(intent);
						} else {
							// The other user's id is saved in Prefs before `OthersHomeActivity`
							// starts.
							Prefs.saveLong(
									StringLookup.decode(""),Long
											.valueOf(getPageItem(position).getUser()
													.getUserId()));
							// 是别人
							intent.setClass(context, OthersHomeActivity.class);
							context.startActivity(intent);
						}
					}
				}
			});
			
			// The pin marker shows only when `getTopFlag()` is exactly 1.
			holder.topFlag.setVisibility(dynamic.getTopFlag() == 1 ? View.VISIBLE
					: View.GONE);
		    // Listeners left from the row's previous binding are cleared, so types that set none
		    // do not keep stale actions.
		    holder.coverImage.setOnClickListener(null);
		    holder.playButton.setOnClickListener(null);
		    holder.videoStatusText.setTag(StringLookup.decode(""));
		    System.out.println(dynamic.getType()+StringLookup.decode(""));
		    switch(dynamic.getType()){
				// The trigger type swaps the comment area for the trigger view and shows the
				// content there.
				case -2:
	                {
	                	holder.commentLayout.setVisibility(View.GONE);//评论容器
	    				holder.triggerLayout.setVisibility(View.VISIBLE);//触发view
	    				if(dynamic.getContent() != null){
	    					holder.triggerText.setText(dynamic.getContent());//触发内容
	    				}

	                    
	                	break;
	                }
		    	case 0://视频
	                {
	                	holder.coverLayout.setVisibility(View.VISIBLE);
						holder.videoTagLayout.setVisibility(View.VISIBLE);
						holder.playButton.setVisibility(View.VISIBLE);
						
						if (holder.videoView != null) {
							holder.videoView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									notifyDataSetChanged();
								}
							});
						}
						holder.coverImage.setImageURI(Uri.parse(AppUtils2
								.normalizeUrl(dynamic.getImageUrl())));
						// Tapping the cover does not play the video; it posts message 411 for this
						// position.
						holder.coverImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramView) {
								if (MyApplication.currentUser != null)
									handler.obtainMessage(411, Integer.valueOf(
											position)).sendToTarget();
							}
						});

						//播放视频按钮的点击事件
						holder.playButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View paramView) {
								// Video needs API 14 or higher. Older systems get a dialog that
								// includes the OS release string.
								if (Build.VERSION.SDK_INT >= 14) {
									if(MyApplication.currentUser == null){
										ActivityLauncher.startActivityOrLogin(context, HomeActivity.class,StringLookup.decode(""),true);
									}else{
										// Only one row may be pending at a time. Every flag is
										// cleared, this row is marked, and the rebind starts
										// playback in the `pendingPlay` branch below.
										for(int i = 0; i < pageList.size(); i ++){
											getPageItem(i).pendingPlay = false;
										}
										getPageItem(position).pendingPlay = true;
										notifyDataSetChanged();
									}
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setTitle(null);
									builder.setMessage(StringLookup.decode("") + Build.VERSION.RELEASE + StringLookup.decode(""));
									builder.setPositiveButton(StringLookup.decode(""), null);
									builder.show();
								}
							}
						});
						if(getPageItem(position).pendingPlay){
							if(Build.VERSION.SDK_INT >= 14){
	        					// The flag is cleared before playing so a later rebind does not
	        					// restart the video. The tag position+1 is what the scroll-state
	        					// listener compares against.
	        					getPageItem(position).pendingPlay = false;
	        					holder.videoView.setTag(position+1);
	        					holder.playButton.setVisibility(View.GONE);
		        				// The second argument combines the video URL, the row position and
		        				// a suffix, so the same video at different positions gets distinct
		        				// values.
		        				VideoLoader loader = new VideoLoader(dynamic.getVideoUrl(),dynamic.getVideoUrl()+position+StringLookup.decode(""));
		        				loader.play(holder.videoStatusText, holder.videoView, holder.videoLoadingView);
	        				}
						}
						
	                    break;
	                }					
				case 3:
					 // Type 3 shows the single image only when an image URL is present; otherwise
					 // the row stays text-only.
					 if(dynamic.getImageUrl() != null && !dynamic.getImageUrl().equals("")){
						                		
						holder.singleImageLayout.setVisibility(View.VISIBLE);//单个图片容器
						holder.singleImage.setImageURI(Uri.parse(AppUtils2
									.normalizeUrl(dynamic.getImageUrl())));
						holder.singleImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View paramView) {
									if (MyApplication.currentUser != null)
										handler.obtainMessage(411, Integer
												.valueOf(position)).sendToTarget();
								}
						});	
					 }
	                 break;
			case 1://多图
            {
            	final List<MultiPictureBean> datas = dynamic.getPictures();
            	if(datas != null && !datas.isEmpty()){
            		// Index of the picture shown as selected. It stays 0 for a single picture, or
            		// when no picture is flagged selected yet.
            		int i = 0;
            		//动态的第一张图片
            		holder.coverImage.setImageURI(Uri.parse(AppUtils2
                    		.normalizeUrl(datas.get(0).getUrl())));
            		holder.coverLayout.setVisibility(View.VISIBLE);
            		holder.pictureList.setVisibility(View.VISIBLE);
            		//动态图片的size
            		if(datas.size() == 1){
            			// A single picture needs no strip, so it gets zero height and no margins
            			// while the cover shows the picture.
            			holder.pictureList.getLayoutParams().height = 0;
            			AppUtils2.setMargins2(holder.pictureList, 0, 0, 0, 0);
            		}else{
            			// Each thumbnail takes `pictureSize` plus 8dp. With 241px per item, 3
            			// pictures give 723px and no scrolling. 5 pictures give 1205px, which is
            			// clamped to the screen width with scrolling enabled.
            			int width = (pictureSize+config.dip2px(8)) * (datas.size());
            			if(width > config.screenWidth){
            				width = config.screenWidth;
            				holder.pictureList.setIsNeedScroll(true);
            			}else
            				holder.pictureList.setIsNeedScroll(false);
            			holder.pictureList.getLayoutParams().width = width;
						holder.pictureList.getLayoutParams().height = pictureSize;
						AppUtils2.setMargins2(holder.pictureList, 0, config.dip2px(9), 0, config.dip2px(9));
						for(int j = 0; j < datas.size(); j++){
							if(datas.get(j).isSelected()){
								i = j;
								break;
							}
						}
            		}
            		// Marks the chosen picture so the state carries over to the next bind of this
            		// row.
            		datas.get(i).setSelected(true);
            		//为照片容器绑定数据
            		PictureAdapter pictureAdapter = new PictureAdapter(context,holder.coverImage, datas,
            				pictureSize);
            		holder.pictureList.setAdapter(pictureAdapter);

					// When the selected picture is beyond the fourth, the strip is scrolled so it
					// stays in view. For example, i = 5 scrolls by 3 × 241 = 723px.
					if(i > 3){
					holder.pictureList.scrollToOffset((i-2)*(pictureSize+config.dip2px(8)));
					}

					holder.coverImage.setOnClickListener(new View.OnClickListener() {
            			@Override
            			public void onClick(View paramView) {
            				if (MyApplication.currentUser != null) {
            					handler.obtainMessage(411, Integer
            							.valueOf(position)).sendToTarget();
            				}
            			}
            		});
            	}

               break;
            }
			case 4:
				// Type 4 sets the image without checking the URL, and its tap does nothing.
				holder.singleImageLayout.setVisibility(View.VISIBLE);//单个图片容器
				holder.singleImage.setImageURI(Uri.parse(AppUtils2
						.normalizeUrl(dynamic.getImageUrl())));
				holder.singleImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {

					}
				});
				break;
			case 6:
			   // Type 6 matches type 4 but shows nothing when the image URL is null or empty.
			   if(dynamic.getImageUrl() != null && !dynamic.getImageUrl().equals("")){
				   holder.singleImageLayout.setVisibility(View.VISIBLE);
				   holder.singleImage.setImageURI(Uri.parse(AppUtils2
							.normalizeUrl(dynamic.getImageUrl())));
				   holder.singleImage.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View paramView) {

					   }
				   });
			   }
               break;
				case 5:
					// Type 5 wires both the cover and the single image to store the item's date id
					// in Prefs and open `DetailTestActivitiy`.
					if(dynamic.getImageUrl() != null && !dynamic.getImageUrl().equals("")){
								
					holder.coverImage.setImageURI(Uri.parse(AppUtils2
							.normalizeUrl(dynamic.getImageUrl())));
					holder.coverImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							Prefs.saveLong(StringLookup.decode(""), Long.valueOf(getPageItem(
									position).getDateId()));
							Prefs.saveString(StringLookup.decode(""),	StringLookup.decode(""));
							Intent intent = new Intent();
							intent.setClass(context, DetailTestActivitiy.class);
							context.startActivity(intent);
						}
					});
					holder.singleImageLayout.setVisibility(View.VISIBLE);
					holder.singleImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							Prefs.saveLong(StringLookup.decode(""), Long.valueOf(getPageItem(
									position).getDateId()));
							Prefs.saveString(StringLookup.decode(""), StringLookup.decode(""));
							Intent intent = new Intent();
							intent.setClass(context, DetailTestActivitiy.class);
							context.startActivity(intent);
						}
					});
					
					// A non-empty video URL only adds the video tag; the same image URL is set in
					// both branches.
					if(dynamic.getVideoUrl() != null && !dynamic.getVideoUrl().equals("")){
						holder.videoTagLayout.setVisibility(View.VISIBLE);
                		holder.singleImage.setImageURI(Uri.parse(AppUtils2
    							.normalizeUrl(dynamic.getImageUrl())));
					}else{
	                		holder.singleImage.setImageURI(Uri.parse(AppUtils2
								.normalizeUrl(dynamic.getImageUrl())));
					}
					
					}
	                break;
			default:
	               break;
		       }
              //单击触发view
		      holder.triggerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (MyApplication.currentUser != null)
						handler.obtainMessage(411, Integer
								.valueOf(position)).sendToTarget();
				}
			});
			//动态评论view
			holder.commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						if (MyApplication.currentUser != null)
							handler.obtainMessage(411, Integer
									.valueOf(position)).sendToTarget();
					}
				});
			holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						if (MyApplication.currentUser != null)
							handler.obtainMessage(411, Integer.valueOf(
									position)).sendToTarget();
					}
				});
			holder.contentText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(
							View paramView) {
						// 判断是否超出500毫秒操作
						long l = System.currentTimeMillis();
						// The row tap is ignored within 500 ms of `DynamicSpan.lastClickTime`, so
						// a tap handled by a span does not also trigger the row action.
						if (Math.abs(DynamicSpan.lastClickTime
								- l) >= 500L) {
							if (MyApplication.currentUser != null)
								handler.obtainMessage(411, Integer
										.valueOf(position)).sendToTarget();
						}
					}
				});
		}

		return convertView;
	}
	@Override
	public String getItemKey(Dynamic dynamic) {
		// Items are keyed by their id as a decimal string.
		return dynamic.getId()+"";
	}
	@Override
	public String getCacheTag() {
		// The cache tag comes from the page list rather than from the tag passed to the
		// constructor.
		return getPageList().tag;
	}
	
	@Override
	public String getPageKey() {
		return StringLookup.decode("");
	}
}
