/*
 * Shows server video lists page by page in a DropDownListView and opens a detail screen for a
 * chosen video. initData loads page 1 and registers a load-more listener whose fetchPage appends
 * later pages; both build the URL from the page number and, when logged in, the stored phone. Ids
 * of videos marked with keep == 1 are gathered into a static list that other code shares through
 * addKept, removeKept and getKeptIds. A tap, or a long press followed by release, opens the detail
 * screen; the pressed row's info views are hidden and shown again on return in onResume.
 */
package cn.vr.hubbloplayer.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.actitvty.IntroActivity;
import cn.vr.hubbloplayer.actitvty.LoveActivity;
import cn.vr.hubbloplayer.adapter.OnlineVideoAdapter;
import cn.vr.hubbloplayer.entity.OnlineVideo;
import cn.vr.hubbloplayer.entity.VideoData;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;
import cn.vr.hubbloplayer.view.DropDownListView;
import cn.vr.hubbloplayer.view.OnLoadMoreListener;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class OnlineVideoFragment extends Fragment implements View.OnClickListener {


	/**
	 * Point at the info views of the last pressed row, set in bindViews; they stay null until a
	 * row is pressed, hence the null checks.
	 */
	private TextView nameText;
	private TextView ratioText;
	private TextView classText;
	private TextView typeText;
	private TextView timeText;
	private ImageView coverImage;

	private ImageView loveButton;
	private View rootView;

	private String url;

	/**
	 * Last page requested, counted from 1 and reset by initData.
	 */
	int page = 1;

	DropDownListView listView;

	/**
	 * Static, so kept ids are shared across instances and survive the fragment, but grow until
	 * removeKept is called.
	 */
	private static ArrayList<Long> keptIds = new ArrayList<Long>();
	
	ArrayList<VideoData> videoList;
	OnlineVideoAdapter adapter;
	
	/**
	 * Row saved by the long-click listener and opened when the finger lifts.
	 */
	int position;
	boolean longPressed = false;


	/**
	 * Sends the video at pos to IntroActivity as a Serializable under the key "bundle"; a null
	 * list or a position past its end does nothing.
	 */
	private void openDetail(int pos) {
		if (videoList == null || pos >= videoList.size()) {
			return;
		}
		VideoData data = adapter.getVideo(pos);
		Intent intent = new Intent();
		intent.setClass(getActivity(), IntroActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle", data);
		intent.putExtras(bundle);
		startActivity(intent);
	}



	/**
	 * Keeps ids unique; addKept and removeKept are the public way to change kept state.
	 */
	public static void addKept(long idCode) {
		if (!keptIds.contains(idCode)) {
			keptIds.add(idCode);
		}
	}

	/**
	 * Rebinds the info fields to the pressed row's views and hides them, clearing the cover's
	 * color filter while the detail screen opens.
	 */
	private void bindViews(View view) {
		nameText = (TextView) view.findViewById(R.id.text_name);
		ratioText = (TextView) view.findViewById(R.id.text_ratio);
		classText = (TextView) view.findViewById(R.id.text_v_class);
		typeText = (TextView) view.findViewById(R.id.text_type);
		timeText = (TextView) view.findViewById(R.id.text_time);
		coverImage = (ImageView) view.findViewById(R.id.imageView21);

		nameText.setVisibility(View.GONE);
		ratioText.setVisibility(View.GONE);
		classText.setVisibility(View.GONE);
		typeText.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		coverImage.setColorFilter(null);
	}

	/**
	 * With no adapter yet the given list becomes videoList; otherwise it is appended and kept ids
	 * are gathered again over the whole list. Example: with 20 rows shown and a page of 20 more,
	 * the adapter receives all 40.
	 */
	private void setVideoList(ArrayList<VideoData> list) {
		if (adapter == null) {
			adapter = new OnlineVideoAdapter(getActivity());
			listView.setAdapter(adapter);
			videoList = list;
		} else {
			videoList.addAll(list);
			markKept();
		}
		adapter.setVideos(videoList);
	}

	/**
	 * Returns the shared list itself, so changes made through it affect every reader.
	 */
	public static ArrayList<Long> getKeptIds() {
		return keptIds;
	}

	public static void removeKept(long idCode) {
		if (keptIds.contains(idCode)) {
			// Long.valueOf selects remove(Object); the primitive would call remove(int) and treat
			// the id as an index, so removeKept(3) on [3, 7] would throw instead of removing 3.
			keptIds.remove(Long.valueOf(idCode));
		}
	}

	final void showInfoViews() {
		if (nameText != null) {
			nameText.setVisibility(View.VISIBLE);
			ratioText.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			// The class label is shown only when it has text.
			if(!TextUtils.isEmpty(classText.getText())){
				classText.setVisibility(View.VISIBLE);
			}
		}
	}



	private void initData() {
		page = 1;
		loveButton.setOnClickListener(this);
		// Offline, only a toast appears and no load-more listener is registered.
		if(!HttpClient2.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), getActivity().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
		}  else {
            if (HubApp.isLoggedIn) {
				// The phone stored at login selects the per-user video list; it is null if it was
				// never saved.
				String phone = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("loginPhone", null);
				url = ServerUrls.videosByPhoneUrl(String.valueOf(page), phone);
            } else {
                url = ServerUrls.videosUrl(String.valueOf(page));
            }
            JsonCallback callback = new JsonCallback() {
                @Override
                public void onResult(JSONObject object) {
                    // The first page replaces the list and adapter outright; a null response
                    // leaves the view unchanged with no error state.
                    if (object != null) {
                        OnlineVideo onlineVideo = new Gson().fromJson(object.toString(), OnlineVideo.class);
                        videoList = onlineVideo.video_datas;
                        markKept();
                        adapter = new OnlineVideoAdapter(HubApp.getContext());
                        listView.setAdapter(adapter);
                        adapter.setVideos(videoList);
                    }
                }
            };
            HttpClient2.request(url, null, callback);

        listView.setOnLoadMoreDataListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Page is advanced before the request, and rolled back if the request fails.
				page ++;
				fetchPage();
			}
		});
		}
	}

	final void fetchPage(){
		if (HubApp.isLoggedIn) {
			String phone = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("loginPhone", null);
			url = ServerUrls.videosByPhoneUrl(String.valueOf(page), phone);
		} else {
			url = ServerUrls.videosUrl(String.valueOf(page));
		}
		JsonCallback callback = new JsonCallback() {
			@Override
			public void onResult(JSONObject object) {
				if (object != null) {
					OnlineVideo onlineVideo = new Gson().fromJson(object.toString(), OnlineVideo.class);
					ArrayList<VideoData> list = onlineVideo.video_datas;
					// An empty page marks the end of data without touching the list; a non-empty
					// one resets the footer state and appends.
					if(list.size() < 1){
						listView.setState(DropDownListView.STATE_NO_MORE_DATA);
					} else {
						listView.setState(DropDownListView.STATE_RESET);
						setVideoList(list);
					}
				} else {
					// Example: a failed page 3 request sets page back to 2, so the next load-more
					// asks for page 3 again.
					page--;
					listView.setState(DropDownListView.STATE_ERROR);
				}
			}
		};
		HttpClient2.request(url, null, callback);
	}

	/**
	 * Adds the id of every video whose keep field is 1; addKept skips ids already present, and
	 * nothing is removed here, so ids stay until removeKept. Example: keep values 1, 0, 1 add two
	 * ids.
	 */
	public void markKept(){
		for(int i = 0; i < videoList.size(); i++){
			if (videoList.get(i).keep == 1){
				addKept(videoList.get(i).id);
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // The inflated view is cached, so later calls reuse it without re-running initData.
        if (rootView != null) {
            return rootView;
        }

		rootView = inflater.inflate(R.layout.fragment_online, null);

		loveButton = (ImageView) rootView.findViewById(R.id.imageView3);
		listView = (DropDownListView) rootView.findViewById(R.id.view3);
		listView.setDividerHeight(0);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Only a release that follows a long press opens the detail; returning false
					// lets the list still handle the touch for scrolling and clicks.
					if (longPressed) {
						longPressed = false;
						showInfoViews();
						openDetail(position);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long l) {
				longPressed = false;
				// Opens the detail, then hides this row's info views until onResume shows them
				// again.
				openDetail(position);

				bindViews(view);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Returning true consumes the long click; the detail opens on release in the touch
				// listener.
				longPressed = true;
				// The parameter shadows the field, hence the qualified assignment.
				OnlineVideoFragment.this.position = position;
				bindViews(view);
				return true;
			}
		});


		initData();
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Only after a row was pressed: that row's cover gets the color filter back and its info
		// views reappear.
		if (nameText != null) {
			coverImage.setColorFilter(Color.parseColor("#30000000"));
		}
		showInfoViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the local list, favourites are started without a result, so nothing reloads on
		// return.
		case R.id.imageView3:
			Intent startFavourite = new Intent(getActivity(), LoveActivity.class);
			startFavourite.putExtra("love_code", "online");
			startActivity(startFavourite);
			break;
		default:
			break;
		}
	}
}
