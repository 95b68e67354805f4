/*
 * Shared activity shell that subclasses fill in. onCreate inflates activity_base, which holds an
 * action bar and a body frame, caches the bar's views and registers this class as click listener
 * on five of them. Subclasses must call super.onCreate before any setter, because every setter
 * dereferences fields that are assigned there. After that they call setBodyLayout and the bar
 * setters. Bar clicks either finish the activity or reach the overridable onActionClick as a
 * numeric code. Subclasses that override onClick should call super so the bar keeps working.
 */
package cn.vr.hubbloplayer.actitvty;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.R;

/**
 * 功能描述：适合 本应用的基类
 *
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/** ActionBar的主体布局 */
	private FrameLayout actionBarLayout;
	/** 内容界面布局 */
	private FrameLayout bodyLayout;
	/** ActionBar的标题 */
	private TextView titleText;
	/** 后退按钮 */
	private ImageView backImage;
	/** 左侧文字指示 */
	private TextView leftText;
	/** 右侧文字指示 */
	private TextView rightText;
	/** 右侧图片指示 */
	private ImageView rightImage;
	private LinearLayout blinderLayout;

	private View lineView;

	/**
	 * Reads "loginPhone" from the default shared preferences and returns null when no value is
	 * stored. SettingActivity's log-out clears every default preference, which removes this value
	 * too.
	 */
	protected final String getLoginPhone() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("loginPhone", null);
	}

	protected final void setActionBarTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * The visible blinder is paired with the actionBarLine colour on the divider line. When
	 * hidden, the line takes the actionBar colour instead.
	 */
	protected final void setBlinderVisible(boolean isVisible) {
		if (isVisible) {
			blinderLayout.setVisibility(View.VISIBLE);
			lineView.setBackgroundColor(getResources().getColor(R.color.actionBarLine));
		} else {
			blinderLayout.setVisibility(View.GONE);
			lineView.setBackgroundColor(getResources().getColor(R.color.actionBar));
		}
	}

	/**
	 * 功能描述：填充内容界面
	 *
	 * @param resId
	 *            内容界面的布局id
	 * @return 返回内容界面的view
	 */
	protected final View setBodyLayout(int resId) {
		// Clearing first means a second call replaces the body instead of stacking views.
		// Inflating without a parent ignores the layout's own root layout_ attributes, so the
		// FrameLayout's defaults apply.
		bodyLayout.removeAllViews();
		View view = getLayoutInflater().inflate(resId, null, false);
		bodyLayout.addView(view);
		return view;
	}

	protected final void showNetError() {
		Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Default hook does nothing. onClick passes 100001 for the left text, 100002 for the right
	 * text, 100003 for the edit image and 100004 for the right image.
	 */
	protected void onActionClick(int actionCode) {
	}

	protected final void setLeftText(String text) {
		// The left, right and edit setters only ever show their view. Nothing in this class hides
		// them again.
		leftText.setVisibility(View.VISIBLE);
		leftText.setText(text);
	}

	protected final void setBackVisible(boolean isVisible) {
		if (isVisible) {
			backImage.setVisibility(View.VISIBLE);
		} else {
			backImage.setVisibility(View.GONE);
		}
	}

	protected final void setRightImage(int resId) {
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(resId);
	}

	/** 编辑界面的编辑按钮 */
	private ImageView editImage;

	protected final void setRightText(String text) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
	}

	/**
	 * Only the drawable and enabled state change; the edit image stays hidden until setEditImage
	 * is called.
	 */
	protected final void setEditEnabled(boolean enabled) {
		if (enabled) {
			editImage.setEnabled(true);
			editImage.setImageResource(R.drawable.btn_cache_h);
		} else {
			editImage.setEnabled(false);
			editImage.setImageResource(R.drawable.btn_cache1_h);
		}
	}

	protected final void setEditImage(int resId) {
		editImage.setVisibility(View.VISIBLE);
		editImage.setImageResource(resId);
	}

	@Override
	public void onClick(View view) {
		// Ids not listed fall through without action, so a subclass can call super.onClick and
		// then handle its own ids.
		switch (view.getId()) {
		case R.id.actionBar_imv_back:
			finish();
			break;
		case R.id.left_textView:
			onActionClick(100001);
			break;
		case R.id.right_textView:
			onActionClick(100002);
			break;
		case R.id.actionBar_right_image:
			onActionClick(100004);
			break;
		case R.id.actionBar_imv_edit:
			onActionClick(100003);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout must be set before findViewById, or every lookup returns null. The
		// title, blinder and line views get no click listener.
		setContentView(R.layout.activity_base);
		actionBarLayout = (FrameLayout) findViewById(R.id.base_lay_actionBar);
		bodyLayout = (FrameLayout) findViewById(R.id.base_lay_body);
		titleText = (TextView) findViewById(R.id.actionBar_txv_title);
		backImage = (ImageView) findViewById(R.id.actionBar_imv_back);
		leftText = (TextView) findViewById(R.id.left_textView);
		editImage = (ImageView) findViewById(R.id.actionBar_imv_edit);
		rightImage = (ImageView) findViewById(R.id.actionBar_right_image);
		rightText = (TextView) findViewById(R.id.right_textView);
		blinderLayout = (LinearLayout) findViewById(R.id.lin_blinder);
		lineView = findViewById(R.id.view_line);
		backImage.setOnClickListener(this);
		editImage.setOnClickListener(this);
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}
}
