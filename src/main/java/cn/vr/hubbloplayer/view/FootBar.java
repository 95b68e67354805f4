/*
 * Bottom bar of three tabs: online, local and person. Clicking a tab enables its icon and text,
 * disables the other two tabs' views, and passes the tab's layout id to the OnFootChangeListener.
 * Clicking the tab already selected does nothing.
 */
package cn.vr.hubbloplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vr.hubbloplayer.R;

public class FootBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView onlineIcon;
    private ImageView localIcon;
    private ImageView personIcon;
    private TextView onlineText;
    private TextView localText;
    private TextView personText;
    private LinearLayout onlineTab;
    private LinearLayout localTab;
    private LinearLayout personTab;
    /**
     * Starts as lin_local, but init selects lin_online straight away, so the online tab is the one
     * first shown as selected.
     */
    private int selectedId=R.id.lin_local;
    private OnFootChangeListener listener;


    public FootBar(Context context) {
        this(context,null);
    }

    public FootBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public FootBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    private void init() {
        inflate(context, R.layout.view_footbar,this);
        onlineIcon = (ImageView) findViewById(R.id.img_onlin);
        localIcon = (ImageView) findViewById(R.id.img_local);
        personIcon = (ImageView) findViewById(R.id.img_person);
        onlineText = (TextView) findViewById(R.id.tev_onlin);
        localText = (TextView) findViewById(R.id.tev_local);
        personText = (TextView) findViewById(R.id.tev_person);
        onlineTab = (LinearLayout) findViewById(R.id.lin_online);
        localTab = (LinearLayout) findViewById(R.id.lin_local);
        personTab = (LinearLayout) findViewById(R.id.lin_person);
        onlineTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        personTab.setOnClickListener(this);
        // Runs from the constructor, before setOnFootChangeListeren can be called, so no listener
        // hears about this first selection.
        selectTab(R.id.lin_online);

    }

    private void selectTab(int id) {
        selectedId=id;
        // All six views are disabled first, then only the chosen tab's icon and text are
        // re-enabled; an id matching no case leaves all of them disabled.
        onlineIcon.setEnabled(false);
        localIcon.setEnabled(false);
        personIcon.setEnabled(false);
        onlineText.setEnabled(false);
        localText.setEnabled(false);
        personText.setEnabled(false);
        switch (id){
            case R.id.lin_online:
                onlineIcon.setEnabled(true);
                onlineText.setEnabled(true);
                break;

            case R.id.lin_local:
                localIcon.setEnabled(true);
                localText.setEnabled(true);
                break;

            case R.id.lin_person:
                personIcon.setEnabled(true);
                personText.setEnabled(true);
                break;
        }
        if (listener!=null){
            listener.onTabSelected(id);
        }

    }

    @Override
    public void onClick(View view) {
        // Tab view ids are the layout ids lin_online, lin_local and lin_person, which selectTab
        // switches on.
        if(view.getId()!=selectedId){
            selectTab(view.getId());
        }
    }

    public void setOnFootChangeListeren(OnFootChangeListener listener) {
        this.listener=listener;
            }
}
