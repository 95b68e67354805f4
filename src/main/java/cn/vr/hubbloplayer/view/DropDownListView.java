/*
 * ListView that asks for more data when the user scrolls to the bottom. onScroll records the last
 * visible position and the item count, and onScrollStateChanged uses them to call the
 * OnLoadMoreListener once the end is reached, the content overflows the screen, more data is
 * expected and no load is running; the footer then switches to its loading look. Callers end a
 * load through setState: RESET hides the footer at once, while NO_MORE_DATA and ERROR show a
 * message that the handler clears two seconds later.
 */
package cn.vr.hubbloplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vr.hubbloplayer.R;

/**
 * 上拉加载的list
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener loadMoreListener;
    /**
     * Holds idleState (10) or loadingState (20); updateFooter draws the footer from this value.
     */
    int loadState = 0;
    int idleState = 10;
    private int loadingState = 20;
    boolean hasMore=true;
    private View footView;
    private TextView footStateText;
    private ProgressBar footProgress;
    private int lastVisibleItem;
    private int totalItemCount;
    private Context context;
    public static int STATE_NO_MORE_DATA =100;
    public static int STATE_ERROR =101;
    public static int STATE_RESET =102;

    public DropDownListView(Context context) {
        super(context);
        this.context=context;

        init();
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

        init();

    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();

    }

    private void init() {
        setOnScrollListener(this);
        // Footer is inflated once and attached in init; its ll_load block starts hidden and is
        // toggled by updateFooter and setState.
        footView = View.inflate(context, R.layout.online_list_item_foot,null);
        footStateText = (TextView) footView.findViewById(R.id.foot_state);
        footProgress = (ProgressBar) footView.findViewById(R.id.foot_progress);
        footView.findViewById(R.id.ll_load).setVisibility(GONE);
        addFooterView(footView);
        loadState=idleState;
        updateFooter();
    }

    final void updateFooter() {
        if (loadState == idleState) {
            footView.findViewById(R.id.ll_load).setVisibility(GONE);
        } else if (loadState == loadingState) {
            // Scrolling to the last row brings the footer, with its progress bar, into view.
            setSelection(getCount() - 1);
            footView.findViewById(R.id.ll_load).setVisibility(VISIBLE);
            footStateText.setVisibility(VISIBLE);
            footProgress.setVisibility(VISIBLE);
            footStateText.setText(context.getString(R.string.to_load_more));

        }
    }

    private boolean hasOverflowContent() {
        int firstVisiblePosition = getFirstVisiblePosition();
        // Compares visible data rows with total data rows, leaving footers out of both. Example:
        // first 0, last 10, one footer gives 10 - 1 - 0 + 1 = 10 visible rows; with a count of 25
        // there are 24 data rows, 10 < 24, so the list overflows and may load more.
        return (getLastVisiblePosition() - getFooterViewsCount() - firstVisiblePosition + 1) < (getCount() - getFooterViewsCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on every scroll-state change; totalItemCount == lastVisibleItem means the last row
        // is on screen, and the idle check stops a second request while one is running.
        if (hasMore&&hasOverflowContent() && (loadState == idleState) && (loadState != loadingState) && (totalItemCount == lastVisibleItem)) {
            loadState=loadingState;
            updateFooter();
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreDataListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==STATE_ERROR||msg.what==STATE_NO_MORE_DATA){
                loadState=idleState;
                // After ERROR hasMore becomes true again so a later scroll can retry; after
                // NO_MORE_DATA it stays false and no further load starts.
                hasMore=msg.what==STATE_ERROR;
                updateFooter();
            }
        }
    };

    public void setState(int state){
        if (state == STATE_NO_MORE_DATA) {
            hasMore=false;
            footView.findViewById(R.id.ll_load).setVisibility(VISIBLE);
            footProgress.setVisibility(GONE);
            footStateText.setVisibility(VISIBLE);
            footStateText.setText(context.getString(R.string.no_more_data));
            // The message stays for two seconds before the handler hides the footer.
            handler.sendEmptyMessageDelayed(STATE_NO_MORE_DATA,2000);
        }else if (state == STATE_ERROR){
            // hasMore stays false during the two-second error display, so scrolling cannot start a
            // load until the handler resets it.
            hasMore=false;
            footView.findViewById(R.id.ll_load).setVisibility(VISIBLE);
            footProgress.setVisibility(GONE);
            footStateText.setVisibility(VISIBLE);
            footStateText.setText(context.getString(R.string.net_error));
            handler.sendEmptyMessageDelayed(STATE_ERROR,2000);
        }else if (state==STATE_RESET){
            loadState = idleState;
            updateFooter();
        }
    }
}
